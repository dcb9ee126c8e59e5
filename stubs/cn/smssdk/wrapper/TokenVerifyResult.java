// Stand-in for MobTech SMSSDK's TokenVerifyResult (outside code that cannot be had). Called members only.
package cn.smssdk.wrapper;

/** Stands in for MobTech SMSSDK's TokenVerifyResult (phone-number verification; never produced here). */
public class TokenVerifyResult {
}
