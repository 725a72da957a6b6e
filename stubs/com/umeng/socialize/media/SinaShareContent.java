// Stand-in for Umeng Social's SinaShareContent (com.umeng.socialize.media): content shared to Sina.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
