// Small working replacement for the Umeng social share SDK (not served; its platform handlers need
// registered app keys): shares through Android intents. The share entity handed to listeners (none
// is kept here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
