/*
 * Supplies one ImageDetailFragment per picture message. It uses a local file URI when the display
 * path exists on disk and the remote file URL otherwise. The list is the activity's own mPcList
 * reference, so the count follows it directly.
 */
package com.seltavio.daboo.im;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.FileMessageContent;

import java.io.File;
import java.util.List;

class ImagePagerAdapter extends FragmentStatePagerAdapter {
	final ImagePagerActivity activity;
	public List<DabooMessage> fileList;

	public ImagePagerAdapter(ImagePagerActivity activity, FragmentManager fm, List fileList) {
		super(fm);
		this.activity = activity;
		this.fileList = fileList;
	}

	@Override
	public int getCount() {
		return fileList == null ? 0 : fileList.size();
	}

	@Override
	public Fragment getItem(int position) {

		ImageDetailFragment f = null;
		DabooMessage m= fileList.get(position);
		String path = m.getImageDisplayPath(activity);
		// The boolean passed to newInstance is true for the network URL and false for the local
		// one.
		boolean flag=new File(path).exists();
		if(!flag){
			Log.i("isnew","net");
			String newPath = new FileMessageContent(m.getBody().getBody()).getFileUrl();
			f = ImageDetailFragment.newInstance(newPath, true);
			
		}else{
			Log.i("isnew","local");
			String name=activity.getImageLoadPath(path);
			f = ImageDetailFragment.newInstance(name, false);
			
		}
		
		return f;

	}

	@Override
	public int getItemPosition(Object object) {
		// Every ImageDetailFragment reports POSITION_NONE, so notifyDataSetChanged discards and
		// rebuilds all pages rather than only the changed one.
		return object.getClass().getName().equals(ImageDetailFragment.class.getName()) ? POSITION_NONE : super.getItemPosition(object);

	}
	public void setData(List<DabooMessage> fileList){
		this.fileList = fileList;
	}
}
