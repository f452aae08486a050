/*
 * Holds one errorCollection row read by LocalDatabase: the row id, the truncated stack-trace text
 * and the creation time in milliseconds.
 */
package com.my.adpoymer.util.storage;

public class PendingRecord {
	private long recordId;
	private String errorMsg;
	private long createTime;

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
