/*
 * Plays MIDI resources through one shared MMAPI Player held in static fields, so every caller
 * controls the same track. playLooped stops and closes any earlier player, then creates, realizes
 * and prefetches a new one, and applies the stored volume before starting it. setVolume feeds back
 * into this: at zero it releases the player, and when positive with no player it rebuilds one from
 * the remembered resource name. pause and resume stop and restart the kept player without
 * releasing it.
 */
package app.sprite;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class AudioManager {

    private static Player player;

    private static VolumeControl volumeControl;

    /**
     * Last requested level, kept even while no player exists so playLooped can apply it to each
     * new player; at 0 or below, resume does nothing and playLooped leaves no running player.
     */
    private static int volume;

    private static String currentResource;//保存最後一個播放音樂的資源名,用于回放播放之前的背景音樂

    private int reserved;

    /**
     * 私有构造器,防止实例化
     */
    private AudioManager() {
    }

    /**
     * 继续播放
     */
    public static final void resume() {
        if (currentResource == null) {//查看是否有资源信息
            return;
        }
        if (volume <= 0) {
            return;
        }
        if (player == null) {//播放器可能已被释放,此时不做处理
            return;
        }
        if (player.getState() != Player.STARTED) {//如果未播放则播放
            try {
                player.start();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 暂停: the player is kept, so resume() can start it again
     */
    public static final void pause() {
        if (player == null) {
            return;
        }
        if (player.getState() == Player.STARTED) {
            try {
                player.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 重新播放上次播放的音乐
     */
    public static final void replay() {
        play(currentResource);//从保存的资源信息中取出,重新播放即可
    }

    /**
     * 播放指定资源的音乐
     *
     * @param resource 资源名
     */
    public static final void play(String resource) {
        // A loop count of -1 makes the MMAPI player repeat until it is stopped.
        playLooped(resource, -1);
    }

    /**
     * 按指定循环次数播放
     *
     * @param resource  资源名
     * @param loopCount 循环次数
     */
    public static final void playLooped(String resource, int loopCount) {
        if (resource == null) {
            return;
        }
        currentResource = resource;//保存最后播放的资源名
        try {
            // Releasing the previous player first keeps at most one player open at a time.
            stop();//先停止之前的播放
            player = Manager.createPlayer(resource.getClass().
                                          getResourceAsStream(resource),
                                          "audio/midi");
            player.realize();//实现方式取得控制权
            player.prefetch();//预取资源
            player.setLoopCount(loopCount);//设置循环次数
            volumeControl = (VolumeControl) player.getControl("VolumeControl");
            setVolume(volume);//调整音量到上次的保存的里面
            if (player != null) {//音量为0时setVolume已释放播放器
                player.start();//开始播放
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 停止
     */
    public static final void stop() {
        try {
            if (player == null) {
                return;
            }
            // The fields are cleared only if stop, deallocate and close all succeed; an exception
            // leaves player set.
            player.stop();//停止
            player.deallocate();//取消分配;
            player.close();//关闭播放器,释放资源
            player = null;//置空
            volumeControl = null;//置空
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 设置音量
     *
     * @param level 音量大小
     */
    public static final void setVolume(int level) {
        volume = level;
        if (level <= 0) {
            stop();//音量为0时,显然不需要播放声音,停止即可
        } else if (player == null) {//发现还未播放,则开始播放
            // replay rebuilds through playLooped, which calls back here with the stored volume; by
            // then player is set, so the else branch runs and the calls stop there. With no
            // remembered resource nothing is created.
            replay();
        } else {
            volumeControl.setLevel(level);
        }
        volume = level;
    }

    /**
     * 取得当前音量大小
     *
     * @return 当前音量,没有播放器时为0
     */
    public static final int getVolume() {
        if (volumeControl == null) {
            return 0;
        }
        // Reports the control's level rather than the stored volume field, so it is 0 after stop
        // or after a zero volume.
        return volumeControl.getLevel();

    }

}
