package com.jaltano.bn.verifyname;

/**
 * 扩展实名配置
 * 
 */
public final class ExtendedVerifyConfig extends VerifyNameConfig {
    /** The level none. */
    private static final int LEVEL_NONE = 0;
    
    /** The level first. */
    private static final int LEVEL_FIRST = 1;
    
    /** The level second. */
    private static final int LEVEL_SECOND = 2;
    
    /** The level third. */
    private static final int LEVEL_THIRD = 3;
    
    /** The level. */
    private int level = LEVEL_NONE;

    /**
     * Gets the level.
     *
     * @return the level
     */
    public final int getLevel() {
        // Starts at LEVEL_NONE (0). setLevel accepts any int, not only the values 0 to 3.
        return level;
    }

    /**
     * Sets the level.
     *
     * @param level the new level
     */
    public final void setLevel(int level) {
        this.level = level;
    }
}
