/*
 * Two playback modes, each holding a drawable id for its icon; nextMode maps LOOPMODE to
 * SINGLEMODE and back, so repeated calls alternate between the two.
 */
package com.evvator.apps.mobile.childrensrhyme.custom;

/**
 * 播放模式枚举类 只实现当前模式的下一种模式
 */
public enum PlayMode {

    LOOPMODE(R.drawable.loop_sequential) {
        @Override
        public PlayMode nextMode() {
            return SINGLEMODE; // 顺序->单曲
        }
    },
    SINGLEMODE(R.drawable.loop_single) {
        @Override
        public PlayMode nextMode() {
            return LOOPMODE; // 单曲 -> 顺序
        }
    };

    private int resId;

    private PlayMode(int resId) {
        this.resId = resId;
    }

    public int getIconResources() {
        return resId;
    }

    public abstract PlayMode nextMode(); // 获取下一个播放模式
}
