/*
 * Worker thread that takes download requests from a shared feeder and fetches each message's media
 * over HTTP, either its thumbnail or its full file, into a local path. It then records the outcome
 * on the message in the local database. When the feeder has nothing, run blocks on the feeder
 * object's monitor, and requestStop clears the running flag and notifies on that same monitor.
 * Each request sets and saves the message status before the download and again after it. Messages
 * with a positive id are updated, and the others are inserted. For image messages that have a
 * display path, a broadcast carrying the message id follows.
 */
package com.seltavio.daboo.im.offlinedown;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltavio.daboo.GlobalContext;
import com.seltavio.daboo.im.db.DBService;
import com.seltavio.daboo.im.entity.DabooMessage;
import com.seltavio.daboo.im.entity.FileMessageContent;
import com.seltavio.daboo.im.utils.MessagePhotoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 
 * @Description:异步下载多媒体资源
 *
 */
public class ConnectionThread extends Thread {  
    
    private Context context;
	//重要
    private volatile boolean mRunning = true;    
    private RequestFeeder mRequestFeeder;
	private DBService db;
    
    public ConnectionThread(RequestFeeder requestFeeder, Service service) {
        mRequestFeeder = requestFeeder;
        db = new DBService();
        context = GlobalContext.getInstance();
        
    }
    
    /**
     * 
     * @Description: 资源下载
     *
     * @param path
     * @param lfileName
     */
    private boolean load(String path, String lfileName,String mimeType){
    	// Returns true only when the response status is 200 and the body has at least one byte. It
    	// returns false for an empty path, a missing context, any other status or any exception.
    	boolean result = false;
    	if (TextUtils.isEmpty(path)
				|| context == null) {
			
			return false;
		}
		
		// The target path is built from the last segment of the file name plus the mime type, so
		// any directory parts of lfileName are dropped.
		File newFile = new File(MessagePhotoUtils.pathForNewCamera(context, fileNameOnly(lfileName),mimeType));
		
		HttpClient hc = GlobalContext.getInstance().getHttpClient();
		try {
			HttpGet getMethod = new HttpGet(path);
			HttpResponse rp = hc.execute(getMethod);
			int statusCode = rp.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				byte[] bt = new byte[1024];
				InputStream is = rp.getEntity().getContent();
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(newFile);
					// The first read is done on its own so that an empty body returns false. The
					// finally block below still closes both streams on that path.
					int count = is.read(bt);
					if (count != -1) {
						fos.write(bt, 0, count);
					}else{
						return result;
					}
					while ((count = is.read(bt)) != -1) {
						
						fos.write(bt, 0, count);
					}
					fos.close();
					result = true;
				} finally {
					// The nested finally closes the input stream even if closing the output stream
					// throws.
					try {
						if (fos != null) {
							fos.close();
						}
					} finally {
						is.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		
		return result;
    }

    /**
     * For example, "a/b/c.jpg" gives "c.jpg", and null is passed through as null.
     */
    private static String fileNameOnly(String name) {
    	if (name == null) {
    		return null;
    	}
    	return new File(name).getName();
    }
    /**
     * 
     * @param isSmallPic
     * @param isUploadOK
     * @param dabooMessage
     */
	private void  setDownloadStatus(boolean isSmallPic, int isUploadOK, DabooMessage dabooMessage){
		// For outgoing messages only the thumbnail status is ever changed. A full-file status
		// change on an outgoing message is ignored.
		if(!isSmallPic&&dabooMessage.isOutgoing()){
			return;
		}
		if(isSmallPic){
			dabooMessage.setSmallPicStatus(isUploadOK);
		}else{
			dabooMessage.setVoiceStatus(isUploadOK);
		}
		
	}
    
		
	/**
	 * 处理刚刚下载好的图片
	 */
	 private void viewPic(String dbId){
		
		// The message id is sent as a string extra so receivers can look the message up.
		Intent viePicIntent = new Intent("intent.action.image.view");
		viePicIntent.putExtra("messageId", dbId);
		context.sendBroadcast(viePicIntent);
	}
    
    
    // Ends the loop and wakes the thread if it is waiting.
    void requestStop() {
        // The flag is cleared and notify is called under the feeder lock, so run cannot miss the
        // stop between its check and its wait.
        synchronized (mRequestFeeder) {
            mRunning = false;
            mRequestFeeder.notify();
        }
    }

    @Override
    public void run() {
        
        while (mRunning) {
            Request request = mRequestFeeder.getRequest();

            if (request == null) {
                // Checking again under the lock closes the gap after the first check. If a request
                // arrived or a stop was requested meanwhile, the thread does not sleep. An
                // interrupt is swallowed and the loop simply checks mRunning again.
                synchronized (mRequestFeeder) {
                    try {                        
                        request = mRequestFeeder.getRequest();
                        if (request == null && mRunning) {
                            mRequestFeeder.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                // After waking, loop back and fetch again rather than handling a null request.
                if (request == null) {
                    continue;
                }
            }
            
            String mimeType = request.dabooMessage.getMimeType();
            // The message body is parsed according to its mime type to get the file name and the
            // URLs.
            FileMessageContent content = DabooMessage.getFileMessageContent(mimeType,request.dabooMessage.getBody().getBody());
			
			//文件名
            String lFileName = content.getFileName();
			//assetUrl
            String tsUrl = content.getFileUrl();
			//本地路径
            String PATH = MessagePhotoUtils.pathForNewCamera(context,
                    fileNameOnly(lFileName),mimeType);
            //是否下载缩略图
            boolean isDownLoadSmallPic = false;
            // An outgoing message takes the thumbnail download whenever its small pic status is
            // not 3. An incoming one takes it only if it needs a thumbnail and has a small-file
            // URL. If it needs one but has no URL, its small pic status is set to 1 and the full
            // file is downloaded instead.
            if(request.dabooMessage.isOutgoing()){
            	if(request.dabooMessage.getSmallPicStatus()!=3){
            		isDownLoadSmallPic = true;
            	}
            }else{
            	
				
				if(request.dabooMessage.needDownLoadSmallPic()&&!TextUtils.isEmpty(content.getSmallFileUrl())){
					//收到缩略图
					isDownLoadSmallPic = true;
				}else if(request.dabooMessage.needDownLoadSmallPic()&&TextUtils.isEmpty(content.getSmallFileUrl())){
					//没有缩略图只有大图
					request.dabooMessage.setSmallPicStatus(1);
				}
            }
            // An existing patch is kept only for a thumbnail download. Otherwise it is overwritten
            // with the computed local path.
            if(isDownLoadSmallPic&&!TextUtils.isEmpty(content.getPatch())){
            	
            }else{
            	content.setPatch(PATH);
            }
			
			// The changed content is written back onto the message before anything is saved.
			request.dabooMessage.setBody(content);
			
            //下载
            //先修改下载状态
            setDownloadStatus(isDownLoadSmallPic, 2, request.dabooMessage);	
            
			// A positive id means the row already exists, so status 2 is stored before the network
			// call starts.
			if(request.dabooMessage.getId()>0){
				db.updateMessageByDbId(request.dabooMessage.getId(), request.dabooMessage);
			}
            boolean isDownLoadSuccess = false;
			if (isDownLoadSmallPic) {
				isDownLoadSuccess = load(
						content.getSmallFileUrl(),
						content.getSmallFileName(),mimeType);
			} else {
				isDownLoadSuccess = load(tsUrl, lFileName,mimeType);
			}
            // The status becomes 3 on success and 4 on failure. Stored messages are updated, and
            // unstored ones are inserted.
            if(isDownLoadSuccess){
            	//下载成功
            	setDownloadStatus(isDownLoadSmallPic, 3, request.dabooMessage);
            	if(request.dabooMessage.getId()>0){
            		db.updateMessageByDbId(request.dabooMessage.getId(), request.dabooMessage);
            	}else{
            		db.inserMessage(request.dabooMessage);
            		request.isShowNotify();
            	}
            }else{
            	//下载失败
            	setDownloadStatus(isDownLoadSmallPic, 4, request.dabooMessage);
            	if(request.dabooMessage.getId()>0){
            		db.updateMessageByDbId(request.dabooMessage.getId(), request.dabooMessage);
            	}else{
            		db.inserMessage(request.dabooMessage);
            	}
            }
			//图片已下载时通知显示
			if("image/*".equals(mimeType)){
				// The broadcast is sent only when the message reports a display path, meaning the
				// image is available to show.
				String displayPath = request.dabooMessage.getImageDisplayPath(context);
				if(displayPath!=null){
					//已下载，可以显示图片
					viewPic(String.valueOf(request.dabooMessage.getId()));
				}
			}
			
        }
    } 
}
