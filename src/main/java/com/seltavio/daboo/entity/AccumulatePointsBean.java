/*
 * Holds a points response: an error Status, a message and a list of PointDetail records, each
 * record mapping capitalized JSON keys onto string fields. Both classes extend BaseBean, so
 * fastjson parses them and they are parcelled as their JSON text through their CREATOR fields. The
 * outer class exposes public fields as well as accessors, so either path reads the same values.
 */
package com.seltavio.daboo.entity;

import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AccumulatePointsBean extends BaseBean {
	/**
	 * Android looks up this static CREATOR to rebuild the object; BaseBean.Creator parses the
	 * parcelled JSON string back into an AccumulatePointsBean.
	 */
	public static final Parcelable.Creator<AccumulatePointsBean> CREATOR = new Creator<AccumulatePointsBean>(AccumulatePointsBean.class);
	public Status error;
	public List<PointDetail> list;
	public String msg;

	public Status getError() {
		return error;
	}

	public List<PointDetail> getList() {
		return list;
	}

	public String getMsg() {
		return msg;
	}

	public void setError(Status error) {
		this.error = error;
	}

	public void setList(List<PointDetail> list) {
		this.list = list;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Every instance field is a String, so any numeric content arrives as text and the caller must
	 * parse it.
	 */
	public static class PointDetail extends BaseBean {
		public static final Parcelable.Creator<PointDetail> CREATOR = new Creator<PointDetail>(PointDetail.class);
		@JSONField(name = "Created")
		private String created;
		@JSONField(name = "ID")
		private String id;
		@JSONField(name = "RelateID")
		private String relateID;
		@JSONField(name = "Remark")
		private String remark;
		@JSONField(name = "TotalValue")
		private String totalValue;
		/**
		 * The JSON key here is Tpye exactly; the mapping only matches input that spells the key
		 * that way.
		 */
		@JSONField(name = "Tpye")
		private String tpye;
		@JSONField(name = "UserID")
		private String userID;
		@JSONField(name = "Value")
		private String value;

		public String getCreated() {
			return created;
		}

		public String getId() {
			return id;
		}

		public String getRelateID() {
			return relateID;
		}

		public String getRemark() {
			return remark;
		}

		public String getTotalValue() {
			return totalValue;
		}

		public String getTpye() {
			return tpye;
		}

		public String getUserID() {
			return userID;
		}

		public String getValue() {
			return value;
		}

		public void setCreated(String created) {
			this.created = created;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setRelateID(String relateID) {
			this.relateID = relateID;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public void setTotalValue(String totalValue) {
			this.totalValue = totalValue;
		}

		public void setTpye(String tpye) {
			this.tpye = tpye;
		}

		public void setUserID(String userID) {
			this.userID = userID;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}


}
