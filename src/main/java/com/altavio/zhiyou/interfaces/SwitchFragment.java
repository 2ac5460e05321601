/*
 * Contract for switching fragments by tag, with an Intent carrying extra data.
 */
package com.altavio.zhiyou.interfaces;

import android.content.Intent;

public interface SwitchFragment {
	void switchfg(String tag, Intent intent);
}
