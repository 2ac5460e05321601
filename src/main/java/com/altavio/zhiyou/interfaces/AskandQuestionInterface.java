package com.altavio.zhiyou.interfaces;

/**
 * (提问和回答发送成功后，设置数字，实现置顶)
 *
 */
public interface AskandQuestionInterface {
	/**
	 * @param number
	 * @param whatFlag : 0 为提问 ，1为回答  ，  2为取消回答
	 */
	void setTitleNumber(int number,int whatFlag);
}
