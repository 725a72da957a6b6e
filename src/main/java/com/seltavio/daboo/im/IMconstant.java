package com.seltavio.daboo.im;

public class IMconstant {

    /**
     * Playing a voice message.
     * 
     */
    public final static int PLAYING_AUDIO = 1;

    /**
     * Stop playing the voice message.
     * 
     */
    public final static int STOP_PLAY_AUDIO = 2;
    /**
     * 重新下载.
     */
    public final static int EVENT_RE_DOWNLOAD = 20;
    /**
     * 文件大小限制.
     */
    public final static int MESSAGE_FILE_MAXLENGHT = 20*1024*1024;    
     
    public static final int GROUPINVITEMAXLENGTH = 500;
    public static final String GROUPMEMBERSEPARATE = "&";

}
