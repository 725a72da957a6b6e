/*
 * Response bean for an exchange list: an error Status, a message and a list of ExchangeDetail
 * items, each holding commodity info, image link, name, score and title as strings. Neither class
 * has JSONField mappings, so JSON keys must match the lowercase property names such as
 * scorecommoditylist.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

import java.util.List;

public class ExchangeAccumulatePointsBean extends BaseBean {
	/**
	 * Parcels the whole response, nested list included, as one JSON string through
	 * BaseBean.Creator.
	 */
	public static final Parcelable.Creator<ExchangeAccumulatePointsBean> CREATOR = new Creator<ExchangeAccumulatePointsBean>(ExchangeAccumulatePointsBean.class);
	public Status error;
	public String msg;
	public List<ExchangeDetail> scorecommoditylist;

	public Status getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public List<ExchangeDetail> getScorecommoditylist() {
		return scorecommoditylist;
	}

	public void setError(Status error) {
		this.error = error;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setScorecommoditylist(List<ExchangeDetail> scorecommoditylist) {
		this.scorecommoditylist = scorecommoditylist;
	}

	public static class ExchangeDetail extends BaseBean {
		public static final Parcelable.Creator<ExchangeDetail> CREATOR = new Creator<ExchangeDetail>(ExchangeDetail.class);

		private String commodityinfo;
		private String imgurl;
		private String name;
		/**
		 * Kept as text, so a caller must parse score before comparing it or doing arithmetic.
		 */
		private String score;
		private String title;

		public String getCommodityinfo() {
			return commodityinfo;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getName() {
			return name;
		}

		public String getScore() {
			return score;
		}

		public String getTitle() {
			return title;
		}

		public void setCommodityinfo(String commodityinfo) {
			this.commodityinfo = commodityinfo;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
