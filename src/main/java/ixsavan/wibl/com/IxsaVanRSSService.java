/*
 * Downloads and SAX-parses one XML document per start request on its own worker thread. The start
 * extras give the URL ("extraData") and the kind ("rssType": 1 background, 2 ads, 3 feature
 * groups, 4 photos), and the kind picks the content handler. After parsing, the handler's static
 * getter supplies the result, which processcomplete copies to a static field on ITMApplication.
 * Outcomes are announced by broadcasting BROADCAST_ACTION with the success and rsstype extras,
 * plus errortype on failure.
 */
package ixsavan.wibl.com;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class IxsaVanRSSService  extends Service{
	private static final String TAG = "IxsaVanRSSService";
	/**
	 * Sent as errortype: 1 for feature-group or photos failures and for a start without extras, 0
	 * for background or ads failures.
	 */
	private static final int FATALERROR=1;
	private static final int NONFATALERROR=0;
	/**
	 * rssType codes from the start extras; each selects one SAX handler and one result field.
	 */
	private static final int BACKGROUND=1;
	private static final int ADS=2;
	private static final int FEATUREGROUPS=3;
	 private static final int PHOTOS=4;

	/**
	 * Every worker runs in this group, so a single interrupt call reaches all of them.
	 */
	private ThreadGroup serviceThreads = new ThreadGroup("ServiceWorker");
	public static final String BROADCAST_ACTION = "ixsavan.HomePage.rssserviceevent";
	 /**
	  * One intent is shared by every worker; processcomplete and processfailed are synchronized,
	  * so each broadcast carries the extras of one result. Extras from an earlier result stay
	  * unless overwritten.
	  */
	 Intent outintent;
	 /**
	  * Written by whichever worker last parsed that kind; processcomplete copies the matching one
	  * into ITMApplication.
	  */
	 BackgroundList backgroundlist=null;
	 AdList adList=null;
	 FeatureGroupFeed fgfeed=null;
	 PhotosFeed photosfeed=null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	 @Override
	    public void onCreate() {
	        super.onCreate(); 	  
	        outintent = new Intent(BROADCAST_ACTION);

	    }
	 @Override
	    public void onDestroy() {
		 serviceThreads.interrupt();
		 super.onDestroy();
	    }
		
	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		super.onStartCommand(intent, flags, startid);
		// A sticky service restarted by the system receives a null intent; no request is known
		// then, so running workers are only interrupted.
		if (intent !=null){
			Bundle bundle = intent.getExtras();
			// Each start request gets its own thread and worker, so requests of different kinds
			// may run at the same time.
			new Thread(serviceThreads, new ServiceWorker(bundle,this), "IxsaVanRSSService").start();
		} else {
			serviceThreads.interrupt();
		}
		return START_STICKY;
	}
	class ServiceWorker implements Runnable{
		private Bundle bundle = null;
		private Context conText;
		public ServiceWorker(Bundle b,Context cxt){
			bundle=b;
			conText=cxt;
		}
		public void run() {
			int rsstype=0;
			boolean haserror=false;
			if (bundle !=null ){
				try {
					String xmlurl = (String) bundle.getCharSequence("extraData");
					rsstype = bundle.getInt("rssType");
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// Namespace awareness makes the parser fill localName, which handlers such as
					// IxsaVanXMLHandler match on.
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// external entities in the remote feed resolve to nothing
					xr.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					URL sourceUrl = new URL(xmlurl);
					// An rssType outside 1 to 4 sets no content handler; the document is still
					// read, and its events are ignored.
					switch (rsstype){
					case BACKGROUND:
						BackgroundXMLHandler myXMLHandler = new BackgroundXMLHandler();
						xr.setContentHandler(myXMLHandler);
						break;
					case ADS:
						AdsXMLHandler myAdsHandler = new AdsXMLHandler();
						xr.setContentHandler(myAdsHandler);
						break;
					case FEATUREGROUPS:
						FeatureGroupRSSHandler myFGRSSHandler = new FeatureGroupRSSHandler();
						xr.setContentHandler(myFGRSSHandler);
						break;
					case PHOTOS:
						PhotosRSSHandler myPhotoRSSHandler = new PhotosRSSHandler();
						xr.setContentHandler(myPhotoRSSHandler);		
						break;
					}
					// The stream is closed in finally, so a failed parse still closes it.
					InputStream in = sourceUrl.openStream();
					try {
						xr.parse(new InputSource(in));
					} finally {
						in.close();
					}
				} catch (MalformedURLException e) {
					System.out.println( "XML MalformedURLException = " + e);
					Utilities.LogError("RSSServiceWorker MalformedURLException", e);
					// Background and ads failures are non-fatal, while feature-group and photos
					// failures are fatal; each catch block below repeats this mapping.
					switch (rsstype){
					case BACKGROUND :
						processfailed(NONFATALERROR,rsstype);
						break;
					case ADS:
						processfailed(NONFATALERROR,rsstype);
						break;
					default:
						processfailed(FATALERROR,rsstype);
						break;
					}
					haserror=true;
				} catch (ParserConfigurationException e) {
					System.out.println( "XML ParserConfigurationException = " + e);
					Utilities.LogError("RSSServiceWorker ParserConfigurationException", e);
					switch (rsstype){
					case BACKGROUND :
						processfailed(NONFATALERROR,rsstype);
						break;
					case ADS:
						processfailed(NONFATALERROR,rsstype);
						break;
					default:
						processfailed(FATALERROR,rsstype);
						break;
					}
					haserror=true;
				} catch (SAXException e) {
					String errorstr = e.getMessage();
					// A message containing "limit reached" in any case counts as a normal end of
					// parsing, so the handler's result is still collected below.
					if (errorstr.toLowerCase().contains("limit reached")){
						haserror=false;
					} else {
						System.out.println( "SAX Exception = " + e);
						Utilities.LogError("RSSServiceWorker SAX Exception", e);
						switch (rsstype){
						case BACKGROUND :
							processfailed(NONFATALERROR,rsstype);
							break;
						case ADS:
							processfailed(NONFATALERROR,rsstype);
							break;
						default:
							processfailed(FATALERROR,rsstype);
							break;
						}
						haserror=true;
					}
				} catch (IOException e) {
					System.out.println( "XML IOException = " + e);
					Utilities.LogError("RSSServiceWorker IOException", e);
					switch (rsstype){
					case BACKGROUND :
						processfailed(NONFATALERROR,rsstype);
						break;
					case ADS:
						processfailed(NONFATALERROR,rsstype);
						break;
					default:
						processfailed(FATALERROR,rsstype);
						break;
					}
					haserror=true;
				} catch (Exception e) {
					System.out.println( "XML Parsing Exception = " + e);
					Utilities.LogError("RSSServiceWorker XML Parsing Exception", e);
					switch (rsstype){
					case BACKGROUND :
						processfailed(NONFATALERROR,rsstype);
						break;
					case ADS:
						processfailed(NONFATALERROR,rsstype);
						break;
					default:
						processfailed(FATALERROR,rsstype);
						break;
					}
					haserror=true;
				}
				// Results come from static getters on the handler classes, not from the handler
				// instances created above.
				switch (rsstype){
				case BACKGROUND :
					backgroundlist = BackgroundXMLHandler.getBackgroundList();
					// A null result with no earlier error is reported as a failure, using the same
					// severity mapping.
					if (backgroundlist==null && !haserror){
						processfailed(NONFATALERROR,rsstype);
					}
					break;
				case ADS:
					adList = AdsXMLHandler.getAdList();
					if (adList==null && !haserror){
						processfailed(NONFATALERROR,rsstype);
					}
					break;
				case FEATUREGROUPS:
					fgfeed = FeatureGroupRSSHandler.getFeed();
					if (fgfeed==null && !haserror){
						processfailed(FATALERROR,rsstype);
					}
					break;
				case PHOTOS:
					photosfeed = PhotosRSSHandler.getFeed();
					if (photosfeed==null && !haserror){
						processfailed(FATALERROR,rsstype);
					}
					break;
				}
				if (!haserror)
					processcomplete(rsstype);
			} else {
				// A start without extras is reported as fatal with rsstype 0.
				processfailed(FATALERROR,0);
			}
		}
	}
	
	/**
	 * An srsstype outside 1 to 4 publishes no field but still broadcasts success.
	 */
	public synchronized void processcomplete (int srsstype){
		switch (srsstype){
			case BACKGROUND :
				ITMApplication.backgroundList=backgroundlist;
				break;
			case ADS:
				ITMApplication.adList=adList;
				break;
			case FEATUREGROUPS:
				ITMApplication.fgFeed=fgfeed;
				break;
			case PHOTOS:
				ITMApplication.photosFeed=photosfeed;
				break;
		}
		outintent.putExtra("success",true);
		outintent.putExtra("rsstype",srsstype); 
		sendBroadcast (outintent);	
		// Interrupts every thread in the group, including other workers still running, not only
		// the caller.
		serviceThreads.interrupt();
	}

	public synchronized void processfailed (int errortype,int prsstype){
		outintent.putExtra("errortype",errortype);
		outintent.putExtra("rsstype",prsstype); 
		outintent.putExtra("success",false);
		sendBroadcast (outintent);	
		serviceThreads.interrupt();
	}
}
