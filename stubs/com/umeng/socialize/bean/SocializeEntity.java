// Stand-in for Umeng Social's SocializeEntity (com.umeng.socialize.bean): the share session
// passed back with a result.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
