/*
 * Holds one offlinestauts row as filled by LocalDatabase: its id, ad space id, status text and
 * report time. Only the status can be read back.
 */
package com.my.adpoymer.util.storage;

public class CachedRecord {
	private long recordId;


	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	private String status;

	private String adSpaceId;
	private long reportTime;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setAdSpaceId(String adSpaceId) {
		this.adSpaceId = adSpaceId;
	}

	public void setReportTime(long reportTime) {
		this.reportTime = reportTime;
	}

}
