/*
 * Exercises EventService for one event, first online against the stub server and then offline. For
 * the offline round the default network is made inactive and the server is stopped, so the answers
 * must come from the local cache filled by the first round.
 */
package net.nornenex.app.bbs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.stream.Collectors;

import net.nornenex.app.bbs.AppTestBase;
import net.nornenex.app.bbs.model.result.EventEvaluateResult;
import net.nornenex.app.bbs.model.result.data.Member;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class EventServiceTest extends AppTestBase {

	/**
	 * Members, event report, financial report and ratings come from the server while online; with
	 * no network (CommonUtils.isNetworkAvailable) the same calls answer from the local cache, and
	 * ratings never fetched come back empty.
	 */
	@Test
	public void eventDataOnlineThenFromCacheOffline() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		EventService events = new EventService(app);
		// The online calls must come first, because the offline half reads what they stored.
		assertEquals("[阿强, 背包客, xiaoyu, laoshan]", names(events.getEventMember(1003, 1, 25).getData().getMembers()));
		assertTrue(events.getReport(1003).getData().contains("行程安排"));
		assertTrue(events.getFinancialReport(1003).getData().contains("人均 115 元"));
		EventEvaluateResult online = events.getEvaluate(1003, 1, 25);
		assertEquals(2, online.getData().getComments().size());
		assertEquals(4.5f, online.getData().getEnviromentLevel(), 0.001f);

		// Both steps matter: the inactive network steers the service to its cache, and the stopped
		// server means any request that still goes out cannot succeed.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		server.stop();
		assertEquals("[阿强, 背包客, xiaoyu, laoshan]", names(events.getEventMember(1003, 1, 25).getData().getMembers()));
		assertTrue(events.getReport(1003).getData().contains("行程安排"));
		assertTrue(events.getFinancialReport(1003).getData().contains("人均 115 元"));
		EventEvaluateResult cached = events.getEvaluate(1003, 1, 25);
		assertTrue(cached.isSuccess());
		assertEquals(4.5f, cached.getData().getEnviromentLevel(), 0.001f);
		assertEquals(4.0f, cached.getData().getFinalcialLevel(), 0.001f);
		assertEquals(4.7f, cached.getData().getSafeLevel(), 0.001f);
		assertEquals(2, cached.getData().getComments().size());
		// Event 1004 was never fetched online, so it has no cached ratings and comes back with an
		// empty comment list.
		assertTrue(events.getEvaluate(1004, 1, 25).getData().getComments().isEmpty());
	}

	private static String names(List<Member> members) {
		// Names are joined in list order, so the assertions also check the order of the members.
		return members.stream().map(Member::getUserName).collect(Collectors.toList()).toString();
	}
}
