package com.calralix.game.yxasg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calralix.game.chess.xianfeng";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "XianfengChess";
  public static final int VERSION_CODE = 141;
  public static final String VERSION_NAME = "14.1";
}
