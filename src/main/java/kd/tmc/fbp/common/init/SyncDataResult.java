package kd.tmc.fbp.common.init;

import java.util.Date;

/**
 * What one history-data upgrade did: when it began and ended, how many rows it updated and missed,
 * and its message. A value that was never set stays null.
 */
public class SyncDataResult {
	private Date beginDate;
	private Date endDate;
	private Integer successCount;
	private Integer failCount;
	private String result;

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getSuccessCount() {
		return successCount;
	}

	public void setSuccessCount(int successCount) {
		this.successCount = successCount;
	}

	public Integer getFailCount() {
		return failCount;
	}

	public void setFailCount(int failCount) {
		this.failCount = failCount;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
