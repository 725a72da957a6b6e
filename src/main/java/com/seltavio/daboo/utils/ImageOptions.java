package com.seltavio.daboo.utils;

import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.a.a.b.g_2;
import com.seltavio.daboo.R;

public class ImageOptions {
	
	private static g_2 imageLoader;

	/**
	 * The first call stores the g_2.a() result, and later calls return that stored instance.
	 */
	public static g_2 getImageLoader() {
		if (imageLoader == null) {
			imageLoader = g_2.a();
		}
		return imageLoader;
	}

	/**
	 * 获取用户头像相关选项
	 */
	public static d_2 getAvatarOptions() {
		// The avatar and group options chain the same calls with one drawable. The failed-image
		// options pass false to a instead of a drawable.
		f_2 builder = new f_2();
		d_2 options;
		options = builder.b(R.drawable.touxiang108).c(R.drawable.touxiang108).a(R.drawable.touxiang108).b(true)
				.c(true).a();
		return options;
	}
	
	/**
	 * 获取群头像相关选项
	 */
	public static d_2 getGroupOptions() {
		f_2 builder = new f_2();
		d_2 options;
		options = builder.b(R.drawable.icon_group_default48).c(R.drawable.icon_group_default48)
				.a(R.drawable.icon_group_default48).b(true).c(true).a();
		return options;
	}
	
	/**
	 * 获取应用中发送图片失败的相关选项
	 */
	public static d_2 getFailedImageOptions() {
		f_2 builder = new f_2();
		d_2 options;
		options = builder.b(R.drawable.compose_image_receive_failed).c(R.drawable.compose_image_receive_failed)
				.a(false).b(true).c(true).a();
		return options;
	}
}
