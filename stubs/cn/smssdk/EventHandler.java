// Stand-in for MobTech SMSSDK's EventHandler (outside code that cannot be had). Called members only.
package cn.smssdk;

/** Stands in for MobTech SMSSDK's EventHandler: told the outcome of each SMSSDK request. */
public abstract class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
