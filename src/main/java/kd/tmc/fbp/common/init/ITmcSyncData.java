package kd.tmc.fbp.common.init;

/**
 * A history-data upgrade of the module: the host runs {@link #syncData()} once and records its result.
 */
public interface ITmcSyncData {
	SyncDataResult syncData();
}
