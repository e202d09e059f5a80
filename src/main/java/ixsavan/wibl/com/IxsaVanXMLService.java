/*
 * Downloads an XML document in the background and publishes what it holds to the application. Each
 * start command carries a URL under the extra "extraData", and onStartCommand hands it to a new
 * ServiceWorker thread in serviceThreads. The worker parses the document with IxsaVanXMLHandler
 * into station settings and a listen-live list. processcomplete copies both into ITMApplication's
 * static fields and broadcasts BROADCAST_ACTION with "success" true, while processfailed
 * broadcasts it with false. Both reuse the one Intent built in onCreate, and both then interrupt
 * every thread in the group.
 */
package ixsavan.wibl.com;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class IxsaVanXMLService extends Service {
	public static final String BROADCAST_ACTION = "ixsavan.HomePage.xmlserviceevent";
	private static final String TAG = "IxsaVanXMLService";
	
	Intent intent;
	
    /**
     * Every worker thread joins this group, so onDestroy and the two process methods can interrupt
     * them all with one call.
     */
    private ThreadGroup serviceThreads = new ThreadGroup("ServiceWorker");
    
    /**
     * These are instance fields: the worker thread writes them and processcomplete reads them, and
     * every worker this service starts shares the same two.
     */
    StationSettings stationsettings = null;
    ListenLiveList listenlivelist = null;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	public void onCreate() {
		super.onCreate();

        intent = new Intent(BROADCAST_ACTION);
	}

	public void onDestroy() {
		serviceThreads.interrupt();
		super.onDestroy();
	}

	/**
	 * START_STICKY lets the system recreate the service after it is killed and then call this
	 * method with a null intent. That case starts no worker and only interrupts the group.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            
            new Thread(serviceThreads, new ServiceWorker(bundle, this),
                     "IxsaVanXMLService").start();
        } else {
        	serviceThreads.interrupt();
        }
        
		return Service.START_STICKY;
	}
	
	class ServiceWorker implements Runnable {
		private Bundle bundle = null;
		private Context conText;

		public ServiceWorker(Bundle extras, Context context) {
			bundle = extras;
			conText = context;
		}

		/**
		 * getExtras gives null when the start intent had no extras, and that case is reported as a
		 * failure instead of throwing.
		 */
		public void run() {
			if (bundle != null) {
				
				try {
                    String xmlurl = (String) bundle.getCharSequence("extraData");

                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    spf.setNamespaceAware(true);
			        SAXParser sp = spf.newSAXParser(); 
			        XMLReader xr = sp.getXMLReader();
			        
			        // Refuse external entities where the parser supports it
			        try {
			        	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			        	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			        } catch (SAXException ignored) {
			        }
			        
			        URL sourceUrl  = new URL(xmlurl); 
			        IxsaVanXMLHandler myXMLHandler = new IxsaVanXMLHandler();
			           
			        xr.setContentHandler(myXMLHandler);
			        // The finally block closes the stream even when parse throws, before the catch
			        // blocks below report the failure.
			        InputStream in = sourceUrl.openStream();
			        try {
			        	xr.parse(new InputSource(in));
			        } finally {
			        	in.close();
			        }
					
					// Results come from this run's handler. A null from either one ends the run as
					// failed, so both must be present before anything is published.
					stationsettings = myXMLHandler.getSitesSettings();
					if (stationsettings == null) {
						processfailed();
						return;
					}
					
					listenlivelist = myXMLHandler.getListenLiveSettings();
					if (listenlivelist == null) {
						processfailed();
						return;
					}
					
					processcomplete();
					
				} catch (MalformedURLException muex) {
					// MalformedURLException is caught before IOException because it extends it,
					// and the compiler rejects the reverse order. Each branch logs twice and then
					// reports failure.
					System.out.println("XML MalformedURLException = "+muex);
					Utilities.LogError("ServiceWorker MalformedURLException", muex);

					processfailed();

				} catch (ParserConfigurationException pcfx) {
					System.out.println("XML ParserConfigurationException = "+pcfx);
					Utilities.LogError("ServiceWorker ParserConfigurationException", pcfx);

					processfailed();
					
				} catch (SAXException sx) {
					System.out.println("SAX Exception = "+sx);
					Utilities.LogError("ServiceWorker SAX Exception", sx);

					processfailed();
					
				} catch(IOException ioe) {
					System.out.println("XML IOException = "+ioe);
					Utilities.LogError("ServiceWorker IOException", ioe);

					processfailed();
					
				} catch (Exception e) {
					// Catches whatever the earlier branches miss, such as a ClassCastException
					// when "extraData" holds a CharSequence that is not a String, so a failure
					// broadcast is still sent.
					System.out.println("XML Parsing Exception = "+e);
					Utilities.LogError("ServiceWorker XML Parsing Exception", e);

					processfailed();
				}
				
            } else {
            	processfailed();
			}
		}
	}
	
	public void processcomplete() {
		// The static fields make the parsed data reachable from activities without intent extras.
		// They are set before the broadcast, so a receiver that reads them on the broadcast finds
		// the new values.
		ITMApplication.stationsettings=stationsettings;
		ITMApplication.listenlivelist=listenlivelist;

        intent.putExtra("success", true);
		sendBroadcast(intent);
		
		// Interrupting the whole group also reaches any other worker still running from an earlier
		// start command.
		serviceThreads.interrupt();
	}

	public void processfailed() {
        // The extra overwrites whatever value an earlier broadcast left on the shared intent.
        intent.putExtra("success", false);
        sendBroadcast(intent);

		serviceThreads.interrupt();
	}

}
