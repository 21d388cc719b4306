package com.calrorix.android.core.utility;

import android.util.Xml;

import com.calrorix.android.core.data.model.TedVastAd;
import com.calrorix.android.model.VastAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * VastParser parses a given vast xml file in the format of an input stream. It partially supports
 * the VAST specification. The VAST element should be the root element and its first child element
 * should be an Ad element, otherwise an error is thrown. Unknown elements are mostly skipped.
 */
public class VastParser {
    private static final Logging LOG = Logging.getInstance();
    static final String TAG = VastParser.class.getSimpleName();

    //We use no namespace at all
    private static final String ns = null;

    //The VastAd object build by this class
    private TedVastAd vastAd;

    /**
     * Parses the given input stream and will return a parsed Vast
     */
    public TedVastAd parse(InputStream in) throws XmlPullParserException, IOException {
        // The stream is closed whether parsing returns or throws, so callers must not read from it
        // afterwards.
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, names are compared exactly as written, prefix
            // included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect it from the XML declaration or byte order
            // mark.
            parser.setInput(in, null);
            // Moves past the prolog to the root start tag, which readFeed requires to be VAST.
            parser.nextTag();
            // A new ad object is made on every call, so a parser instance can be reused for
            // several streams.
            vastAd = new TedVastAd();
            return readFeed(parser);
        } finally {
            //Close the stream
            in.close();
        }
    }

    /** Parses the xml. Sets the values in the current vastAd object*/
    private  TedVastAd readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        String id = null;
        parser.require(XmlPullParser.START_TAG, ns, "VAST");
        //Go get the Ad inside the VAST
        while(parser.next() != XmlPullParser.END_TAG) {
            // Only the first Ad start tag is used. The break leaves the parser on that start tag,
            // so the next loop reads the Ad's children.
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Ad")){
                //Fill in our properties
                //TODO: parse all required, handle error, parse other elements
                id = parser.getAttributeValue(null, "id");
                LOG.d(TAG, "The id is " + id);

                // The id attribute is optional and may be any text: only a decimal integer such as
                // "12" is kept.
                try {
                    vastAd.setId(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    // A missing or non-numeric id leaves the ad's id at 0.
                }
                break;
            }
        }
        // Reached only when no Ad start tag appears before the first end tag of this loop: the
        // loop then stops on that end tag rather than on the Ad start tag.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("We expect an Ad tag to be the first child of the Vast tag");
        }
        //Check if we have an inline, but we could also have one of the Wrappers
        //TODO: handle the different types
        String inLineName = "InLine";
        //TODO: move to new level
        while(parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (!parser.getName().equals(inLineName)) {
                continue;
            }
            //We found our element
            parser.require(XmlPullParser.START_TAG, ns, inLineName);
            //Go an get every child element, it is an list without order :(
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if (name.equals("AdSystem")){
                    vastAd.setAdSystem(readAdSystem(parser));
                } else if (name.equals("AdTitle")) {
                    vastAd.setAdTitle(readAdTitle(parser));
                } else if (name.equals("Description")) {
                    vastAd.setDescription(readDescription(parser));
                } else if (name.equals("Error")) {
                    vastAd.setError(readError(parser));
                } else if (name.equals("Impression")) {
                    // Each Impression is appended, so several are kept in document order.
                    vastAd.addImpression(readIpression(parser));
                } else if (name.equals("Creatives")) {
                    // The whole Creatives element is handed over. parseCreatives returns on its
                    // end tag.
                    parseCreatives(parser);
                } else if (name.equals("Extensions")) {
                    //TODO: Check what to do with the extensions we ignore it for now
                    skip(parser);
                } else {
                    // Unknown children are consumed with all their descendants so their end tags
                    // cannot end this loop.
                    skip(parser);
                }
            }
        }

        // The same object that was filled in above is returned, with fields left unset when their
        // elements are absent.
        return vastAd;
    }

    /** Tries to parse the text of the of given the nodeName if failed it will return an empty String.*/
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // An empty element yields "", and the parser is then already on its end tag.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves from the text to the element's end tag, which callers check with require.
            parser.nextTag();
        }
        return result;
    }

    /** Skips the current element including all of its children. */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Depth is counted from the current start tag, so calling this anywhere else would lose
        // track of nesting.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // For <a><b/></a>, starting on <a>: b start gives 2, b end gives 1, a end gives 0. The
        // parser stops on a's end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    /** Parses the AdSystem element <AdSystem>text</AdSystem>*/
    private String readAdSystem(XmlPullParser parser) throws IOException, XmlPullParserException {
        // With ns null, require checks only the event type and the element name.
        parser.require(XmlPullParser.START_TAG, ns, "AdSystem");
        String adSystem = readText(parser);
        LOG.d(TAG, "readAdSystem: " + adSystem);
        // Confirms that readText stopped on this element's end tag. Mixed content such as a child
        // element throws here.
        parser.require(XmlPullParser.END_TAG, ns, "AdSystem");
        return adSystem;
    }

    /** Parses the AdTitle element <AdTitle>text</AdTitle>*/
    private String readAdTitle(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "AdTitle");
        String adTitle = readText(parser);
        LOG.d(TAG, "AdTitle: " + adTitle);
        parser.require(XmlPullParser.END_TAG, ns, "AdTitle");
        return adTitle;
    }

    /** Parses the Description element <Description>text</Description>*/
    private String readDescription(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Description");
        String description = readText(parser);
        LOG.d(TAG, "Description: " + description);
        parser.require(XmlPullParser.END_TAG, ns, "Description");
        return description;
    }

    /** Parses the Error element <Error>text</Error>*/
    private String readError(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Error");
        String error = readText(parser);
        LOG.d(TAG, "Error: " + error);
        parser.require(XmlPullParser.END_TAG, ns, "Error");
        return error;
    }

    /** Parses the Impression element <Impression id="someid">text</Impression>*/
    private VastAd.Impression readIpression(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Impression is an inner class bound to vastAd, which parse creates before any reader
        // runs.
        VastAd.Impression impression = vastAd.new Impression();
        parser.require(XmlPullParser.START_TAG, ns, "Impression");
        //Get that id attribute and parse the text
        impression.setId(parser.getAttributeValue(null, "id"));
        impression.setUrl(readText(parser));
        LOG.d(TAG, "Impression: " + impression.getUrl());
        parser.require(XmlPullParser.END_TAG, ns, "Impression");
        return impression;
    }

    /** Parses the all the Creative elements inside the Creatives element */
    private void parseCreatives(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, ns, "Creatives");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Creative")) {
                parser.require(XmlPullParser.START_TAG, ns, "Creative");
                //Start reading in the attributes if it is a creative element
                String sequence = parser.getAttributeValue(null, "sequence");
                LOG.d(TAG, "sequence: " + sequence);
                // Creative elements that share a sequence number are merged into one object. A
                // later Linear or CompanionAds replaces the earlier one. A Creative without a
                // sequence gets an object of its own.
                VastAd.Creative creative;
                if (sequence == null) {
                    creative = vastAd.new Creative();
                    vastAd.addCreative(creative);
                } else {
                    creative = getCreativeBySequence(Integer.parseInt(sequence));
                }
                while (parser.next() != XmlPullParser.END_TAG) {
                    if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    //Check the subnodes inside the creative element.
                    String name2 = parser.getName();
                    LOG.d(TAG, "name2: " + name2);
                    //TODO: can we skip elements? or should we use the required everywhere
                    //TODO: because then there is no need for these checks.
                    if (name2.equals("Linear")) {
                        creative.setLinearAd(parseLinearAd(parser));
                    } else if (name2.equals("NonLinearAds")) {
                        //TODO: not supported at the moment skip for now
                        skip(parser);
                    } else if (name2.equals("AdSystem")) {
                        //TODO: not required (not sure compliance) and we do not support it yet skip for now
                        skip(parser);
                    } else if (name2.equals("CompanionAds")) {
                        //TODO: required for companion ads.
                        creative.setCompanionAds(parseCompanionAds(parser));
                    } else {
                        skip(parser);
                    }
                }
            } else {
                skip(parser);
            }

        }
    }

    /** Parses al the CompanionAd elements from the CompanionAds element */
    private List<VastAd.CompanionAd> parseCompanionAds(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<VastAd.CompanionAd> companionAds = new ArrayList<VastAd.CompanionAd>();
        parser.require(XmlPullParser.START_TAG, ns, "CompanionAds");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            LOG.d(TAG, "parseCompanionAds name: " + name);
            if (name.equals("Companion")) {
                companionAds.add(parseCompanionAd(parser));
            } else {
                skip(parser);
            }
        }
        // An empty CompanionAds gives an empty list, not null.
        return companionAds;
    }

    /** Parses a single Companion element. */
    //TODO set other attributes
    private VastAd.CompanionAd parseCompanionAd(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Attributes are read while still on the Companion start tag. After next() they are no
        // longer available.
        VastAd.CompanionAd companionAd = vastAd.new CompanionAd();
        //Get required attributes
        companionAd.setId(parser.getAttributeValue(null, "id"));
        // Width and height must be present decimal integers, or NumberFormatException is thrown.
        companionAd.setWidth(Integer.parseInt(parser.getAttributeValue(null, "width")));
        companionAd.setHeight(Integer.parseInt(parser.getAttributeValue(null, "height")));
        //Check all elements
        parser.require(XmlPullParser.START_TAG, ns, "Companion");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            LOG.d(TAG, "parseCompanionAd name: " + name);
            if (name.equals("IFrameResource")) {
                //TODO: parse all creative resources now only iframe
                companionAd.setiFrameResource(readText(parser));
            } else if (name.equals("TrackingEvents")) {
                //TODO no verification is done check if it is the same element as linear,
                // then we can delegate it?
                companionAd.setTrackingEvents(parseTrackingEvents(parser));
            } else if (name.equals("CompanionClickThrough")) {
                companionAd.setCompanionClickThrough(readText(parser));
            } else {
                skip(parser);
            }
        }
        return companionAd;
    }

    /** Parses the LinearAd element. */
    private VastAd.LinearAd parseLinearAd(XmlPullParser parser) throws IOException, XmlPullParserException {
        VastAd.LinearAd linearAd = vastAd.new LinearAd();
        parser.require(XmlPullParser.START_TAG, ns, "Linear");
        //Check the elements
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            LOG.d(TAG, "parseLinearAd name: " + name);
            //TODO: skipadoffset is required so check for
            if (name.equals("Duration")) {
                //This element is required is there any way to check it? Is just exists not empty
                parser.require(XmlPullParser.START_TAG, ns, "Duration");
                // Duration is kept as the raw text. No time format is checked.
                linearAd.setDuration(readText(parser));
                LOG.d(TAG, "Duration: " + linearAd.getDuration());
                //Close the end tag
                parser.require(XmlPullParser.END_TAG, ns, "Duration");
            } else if (name.equals("TrackingEvents")) {
                //This element is required but there is not need to check it because TrackingEvents can hold 0 elements
                linearAd.setTrackingEvents(parseTrackingEvents(parser));
            } else if (name.equals("VideoClicks")) {
                //This element is required but there is not need to verify it because VideoClicks can hold 0 elements
                linearAd.setVideoClicks(parseVideoClicks(parser));
            } else if (name.equals("MediaFiles")) {
                //At least one MediaFile element is required
                linearAd.setMediaFiles(parseMediaFiles(parser));
            } else {
                skip(parser);
            }
        }

        return linearAd;
    }

    /** Parses the TrackingEvents element into a list of TrakingEvent objects. */
    private List<VastAd.TrackingEvent> parseTrackingEvents(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<VastAd.TrackingEvent> trackingEvents = new ArrayList<VastAd.TrackingEvent>();
        parser.require(XmlPullParser.START_TAG, ns, "TrackingEvents");
        //Check the tracking elements
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG ||
                    !parser.getName().equals("Tracking")) {
                continue;
            }
            parser.require(XmlPullParser.START_TAG, ns, "Tracking");
            // A Tracking without an event attribute gets a null event.
            VastAd.TrackingEvent trackingEvent = vastAd.new TrackingEvent();
            //The event attribute is a required field. should we verify it is a valid possible value?
            trackingEvent.setEvent(parser.getAttributeValue(null, "event"));
            //The value is a url and required to
            trackingEvent.setUrl(readText(parser));
            LOG.d(TAG, "Tracking: " + trackingEvent.getUrl());
            //Add new event
            trackingEvents.add(trackingEvent);
            //Close tag
            parser.require(XmlPullParser.END_TAG, ns, "Tracking");
        }
        return trackingEvents;
    }

    /** Parses the VideoClicks element into a list of VideoClick objects. */
    private List<VastAd.VideoClick> parseVideoClicks(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<VastAd.VideoClick> videoClicks = new ArrayList<VastAd.VideoClick>();
        parser.require(XmlPullParser.START_TAG, ns, "VideoClicks");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("ClickThrough")) {
                parser.require(XmlPullParser.START_TAG, ns, "ClickThrough");
                VastAd.VideoClick videoClick = vastAd.new VideoClick();
                //The id for the video click is not required
                videoClick.setId(parser.getAttributeValue(null, "id"));
                videoClick.setUrl(readText(parser));
                LOG.d(TAG, "ClickThrough: " + videoClick.getUrl());
                videoClicks.add(videoClick);
                //End element
                parser.require(XmlPullParser.END_TAG, ns, "ClickThrough");
            } else {
                //Unknown element, skip it
                skip(parser);
            }
        }
        return videoClicks;
    }

    /** Parses the MediaFiles element into a list of MediaFile objects. */
    private List<VastAd.MediaFile> parseMediaFiles(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<VastAd.MediaFile> mediaFiles = new ArrayList<VastAd.MediaFile>();
        parser.require(XmlPullParser.START_TAG, ns, "MediaFiles");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG
                    || !parser.getName().equals("MediaFile")) {
                continue;
            }
            parser.require(XmlPullParser.START_TAG, ns, "MediaFile");
            VastAd.MediaFile mediaFile = vastAd.new MediaFile();
            //Start with the attributes
            //Set the atributes id, delivery, bitrate, width, height and type.
            mediaFile.setId(parser.getAttributeValue(null, "id"));
            mediaFile.setDelivery(parser.getAttributeValue(null, "delivery"));
            // Bitrate may be absent. When present, it and width and height must be numeric, or
            // parseInt throws.
            String bitrate = parser.getAttributeValue(null, "bitrate");
            if (bitrate != null) {
                mediaFile.setBitrate(Integer.parseInt(bitrate));
            }
            mediaFile.setWidth(Integer.parseInt(parser.getAttributeValue(null, "width")));
            mediaFile.setHeight(Integer.parseInt(parser.getAttributeValue(null, "height")));
            mediaFile.setType(parser.getAttributeValue(null, "type"));
            // Boolean.parseBoolean gives false for a missing attribute and for any value other
            // than "true", ignoring case.
            mediaFile.setScalable(Boolean.parseBoolean(parser.getAttributeValue(null, "scalable")));
            mediaFile.setMaintainAspectRatio(Boolean.parseBoolean(parser.getAttributeValue(null, "maintainAspectRatio")));
            //Read the value
            mediaFile.setUrl(readText(parser));
            LOG.d(TAG, "MediaFile: " + mediaFile.getUrl());
            //Add the val
            mediaFiles.add(mediaFile);
            //End tag
            parser.require(XmlPullParser.END_TAG, ns, "MediaFile");
        }
        return mediaFiles;
    }

    /** Get the creative element by sequence, creating and adding a new one if none exists */
    private VastAd.Creative getCreativeBySequence(int sequence) {
        // Linear search by sequence. The first match wins.
        for (VastAd.Creative creative: vastAd.getCreatives()) {
            if (creative.getSequence() == sequence) {
                return creative;
            }
        }
        // New creatives are appended in the order their sequence numbers first appear.
        VastAd.Creative creative = vastAd.new Creative();
        creative.setSequence(sequence);
        //Add new creative to the vastAd object
        vastAd.addCreative(creative);
        return creative;
    }

    /** Opens a stream to the given url */
    @SuppressWarnings("unused")
    private InputStream getInputStream(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Timeouts are in milliseconds: 5 s to read and 10 s to connect.
        conn.setReadTimeout(5000);
        conn.setConnectTimeout(10000);
        conn.setRequestMethod("GET");
        conn.connect();
        // The caller owns the returned stream. parse closes it.
        return conn.getInputStream();
    }
}
