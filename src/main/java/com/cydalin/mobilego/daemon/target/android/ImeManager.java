package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.cydalin.mobilego.daemon.ImeCommand;
import com.cydalin.mobilego.daemon.ImeController;
import com.cydalin.mobilego.daemon.ImeState;
import com.cydalin.mobilego.daemon.target.ImeInfo;

public class ImeManager implements com.cydalin.mobilego.daemon.target.ImeController {
	/**
	 * enabled defaults to true and forced to false; this class only stores and returns them.
	 */
	private boolean enabled= true;
	private boolean forced=false; 
	private Context context;
	public ImeManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns 0 when the handler accepts the text, -2 when it rejects it, and -1 when no IME
	 * handler is active.
	 */
	@Override
	public int update(ImeInfo imeInfo) {
		Log.v("MobileGoImeKeyboard","ImeManager.setImeText:"+imeInfo.getContent());
		int result;
		ImeController handler = ImeState.getImeHandler();
		if(handler != null) {
			result = handler.sendText(imeInfo.getContent()) ? 0 : -2;
		}
		else {
			result = -1;
		}

		return result;
	}

	/**
	 * True once the command reaches an active handler; the handler's reply is not checked.
	 */
	@Override
	public boolean sendEnterKey() {
		boolean sent = false;
		ImeController handler = ImeState.getImeHandler();
		if(handler != null) {
			handler.runCommand(ImeCommand.sendEntryKey, null);
			sent = true;
		}

		return sent;
	}


	/**
	 * 切换/解除输入框的全选状态 
	 */
	@Override
	public boolean setSelectAll(boolean isSelected) {
		Log.v("MobileGoImeKeyboard","ImeManager.setImeSelect "+isSelected);
		boolean result;
		// False only when no IME handler is active; otherwise the command is sent and true is
		// returned.
		ImeController handler = ImeState.getImeHandler();
		if(handler == null) {
			result = false;
		}
		else {
			if(isSelected) {
				handler.runCommand(ImeCommand.setImeSelectionAll, null);
			}
			else {
				handler.runCommand(ImeCommand.cancelImeSelection,null);
			}

			result = true;
		}

		return result;
	}


	/**
	 * Returns the handler's reply, or null when no IME handler is active.
	 */
	@Override
	public String getSelectedText() {
		ImeController handler = ImeState.getImeHandler();
		if(handler != null) {
			return handler.runCommand(ImeCommand.getImeSelectionText, null);

		}

		return null;

	}
	/////////////////////////MobileGoIME接口/////////////////////////

	/**
	 * 设置MobileGoIME可用
	 * 默认true
	* 
	* @param isEnable
	 */
	@Override
	public void setInUse(boolean isEnable) {
		this.enabled = isEnable;
	}

	/**
	 * 设置MobileGoIME强制响应。
	 * 默认false
	* 
	* @param isForced
	 */
	@Override
	public void setInputActive(boolean isForced) {
		this.forced = isForced;
	}

	/**
	 * 返回MobileGoIME可用配置
	* 
	* @return true 设置可用.false设置不可用
	 */
	@Override
	public boolean isInUse() {
		return this.enabled;
	}

	/**
	 * 返回当前MobileGoIME配置是否强制响应
	* 
	* @return true强制响应.false不强制
	 */
	@Override
	public boolean isInputActive() {
		return this.forced;
	}

	/**
	 * 获取当前输入法ID
	* 
	* @return 输入法ID
	 */
	@Override
	public String getCurrentIme() {
		// Reads the secure default-input-method setting; the value may be null.
		String defaultInput = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		Log.v("MobileGoImeKeyboard","ImeManager.getCurImeId:"+defaultInput);
		return defaultInput;
	}
}
