// Stand-in for Umeng Social's QZoneShareContent (com.umeng.socialize.media): content shared to QZone.
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
