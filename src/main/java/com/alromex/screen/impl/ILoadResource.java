package com.alromex.screen.impl;

import com.badlogic.gdx.assets.AssetManager;

/**
 * 加载资源接口
 */
public interface ILoadResource {

	/**
	 * 加载资源
	 */
	public void load();
	
	/**
	 * 获取资源
	 */
	public void getAssetResource();
	
	/**
	 * 卸载资源
	 */
	public void unload();
	
	/**
	 * 获取资源管理器
	 */
	public AssetManager getManager();
}
