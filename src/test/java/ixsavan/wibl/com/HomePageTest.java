package ixsavan.wibl.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Test
	public void startShowsLoadedStation() throws Exception {
		HomePage home = AppHost.startHome();
		assertEquals(View.VISIBLE, home.findViewById(R.id.mainlayout).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.toppart).getVisibility());
		assertEquals(3, ITMApplication.fgFeed.getItemCount());
		assertEquals(3, ITMApplication.photosFeed.getItemCount());
		assertEquals(2, ITMApplication.backgroundList.getType("phone").size());
		assertEquals(1, ITMApplication.adList.getImage().size());
		assertEquals("http://localhost:8080/live.wav", ITMApplication.listenlivelist.getListenLiveUrl().get(0));
	}
}
