/*
 * Does the host's part for one plug-in: runs a SQL data script into the stand-in database, creates
 * the plug-in from its class name and runs it, then prints its upgrade result or each bill's errors.
 * Arguments: the data script, the plug-in class and, for a validator, the ids of the bills being
 * un-audited.
 */
package kd.tmc.fbp.example;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.h2.tools.RunScript;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.tmc.fbp.common.init.ITmcSyncData;
import kd.tmc.fbp.common.init.SyncDataResult;

public class PluginRunner {
	public static void main(String[] args) throws Exception {
		try (Reader script = Files.newBufferedReader(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			RunScript.execute(DB.connection(), script);
		}
		Object plugin = Class.forName(args[1]).getDeclaredConstructor().newInstance();
		if (plugin instanceof ITmcSyncData) {
			SyncDataResult result = ((ITmcSyncData) plugin).syncData();
			System.out.println("begin: " + result.getBeginDate() + "\nend: " + result.getEndDate()
					+ "\nsuccess: " + result.getSuccessCount() + "\nfail: " + result.getFailCount()
					+ "\nmessage: " + result.getResult());
			return;
		}
		long[] ids = Arrays.stream(args, 2, args.length).mapToLong(Long::parseLong).toArray();
		List<List<String>> errors = unAudit((AbstractValidator) plugin, ids);
		for (int i = 0; i < ids.length; i++) {
			System.out.println("bill " + ids[i] + (errors.get(i).isEmpty() ? ": passes" : ": " + errors.get(i)));
		}
	}

	/** Runs the un-audit validator on the bills of the given ids, and gives each bill's errors in order. */
	public static List<List<String>> unAudit(AbstractValidator validator, long... ids) {
		ExtendedDataEntity[] bills = new ExtendedDataEntity[ids.length];
		for (int i = 0; i < ids.length; i++) {
			DynamicObject bill = new DynamicObject();
			bill.set("id", ids[i]);
			bills[i] = new ExtendedDataEntity(bill);
		}
		validator.setDataEntities(bills);
		validator.validate();
		List<List<String>> errors = new ArrayList<>();
		for (ExtendedDataEntity bill : bills) {
			errors.add(validator.getErrors().getOrDefault(bill, Collections.emptyList()));
		}
		return errors;
	}
}
