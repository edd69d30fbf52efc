package net.nornenex.app.core.utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Event handler for SAX2 events, parsing KML into a NavigationDataSet.
 */
public class NavigationSaxHandler extends DefaultHandler {

        /** Contains all the Placemarks and provide the interface methods the one has */
        protected NavigationDataSet navigationDataSet;

        /** Whether we're inside a kml element */
        protected boolean in_kmltag = false;
        /** Whether we're inside a Placemark element */
        protected boolean in_placemarktag = false;
        /** Whether we're inside a name element */
        protected boolean in_nametag = false;
        /** Whether we're inside a description element */
        protected boolean in_descriptiontag = false;
        /** Whether we're inside a MultiGeometry element */
        protected boolean in_geometrycollectiontag = false;
        /** Whether we're inside a LineString element */
        protected boolean in_linestringtag = false;
        /** Whether we're inside a Point element */
        protected boolean in_pointtag = false;
        /** Whether we're inside a coordinates element */
        protected boolean in_coordinatestag = false;
                
        
        /** Accumulated coordinates text of the current LineString */
        protected String lineCoordinates = "";

        /** Accumulated text of the current name, description or Point coordinates */
        protected String text = "";

        /** 
         * Get the parsed data
         * 
         * @return The NavigationDataSet
         */
        public NavigationDataSet getParsedData() {
                return this.navigationDataSet;
        }

        @Override
        public void startDocument() throws SAXException {
                // A fresh data set is created per document, so a reused handler doesn't mix
                // parses. getParsedData returns null before parsing starts.
                this.navigationDataSet = new NavigationDataSet();
        }

        @Override
        public void endDocument() throws SAXException {
                // Nothing to do
        }
        
        /** Gets be called on opening tags like:
         * <tag>
         * Can provide attribute(s), when xml is used like:
         * <tag attribute="value">
         * @param namespaceURI
         * @param localName
         * @param qName
         * @param atts
         */
        @Override
        public void startElement(String namespaceURI, String localName,
                        String qName, Attributes atts) throws SAXException {
                                // Matches qName, so prefixed names such as "kml:Placemark" are not
                                // recognised. The flags are plain booleans: nesting of the same
                                // element is not counted, and the first closing tag clears its
                                // flag.
                                if (qName.equals("kml")) {
                                        this.in_kmltag = true;
                                }else if (qName.equals("Placemark")) {
                                        this.in_placemarktag = true;
                                }else if (qName.equals("name")) {
                                        this.in_nametag = true;
                                        this.text = "";
                                }else if (qName.equals("description")) {
                                        this.in_descriptiontag = true;
                                        this.text = "";
                                }else if (qName.equals("MultiGeometry")) {
                                        this.in_geometrycollectiontag = true;
                                }else if (qName.equals("LineString")) {
                                        this.in_linestringtag = true;
                                }else if (qName.equals("Point")) {
                                        this.in_pointtag = true;
                                }else if (qName.equals("coordinates")) {
                                        this.in_coordinatestag = true;
                                        this.text = "";
                                }
                                                
        }

        /** Gets be called on closing tags like:
         * </tag>
         * @param namespaceURI
         * @param localName
         * @param qName
         */
        @Override
        public void endElement(String namespaceURI, String localName, String qName)
                        throws SAXException {
                
                if (qName.equals("kml")) {
                        this.in_kmltag = false;
                }else if (qName.equals("Placemark")) {
                        this.in_placemarktag = false;
                        // The placemark is handed to the data set only when its closing tag
                        // arrives. Its fields must be filled in by then.
                        this.navigationDataSet.addCurrentPlacemark();
                }else if (qName.equals("name")) {
                        this.in_nametag = false;
                }else if (qName.equals("description")) {
                        this.in_descriptiontag = false;
                }else if(qName.equals("MultiGeometry")) {
                        this.in_geometrycollectiontag = false;
                }else if(qName.equals("LineString")) {
                        this.in_linestringtag = false;
                }else if(qName.equals("Point")) {
                        this.in_pointtag = false;
                }else if(qName.equals("coordinates")) {
                        this.in_coordinatestag = false;
                        
                        // A coordinates element closes before its LineString, so the flag is still
                        // set here. Only LineString coordinates are buffered in lineCoordinates; Point
                        // coordinates were set directly in characters.
                        if(this.in_linestringtag)
                        {               
                                this.navigationDataSet.addCoordinates(lineCoordinates);
                                // Resetting the buffer keeps the next LineString from inheriting
                                // these coordinates.
                                lineCoordinates = "";
                        }
                }
        }
                        
        /** 
         * Gets be called on the following structure: 
         * <tag>characters</tag> 
         */
        @Override
        public void characters(char ch[], int start, int length) {
                // SAX may deliver one element's text in several calls. Name, description and Point
                // coordinates are appended to text and set on each call, while LineString
                // coordinates are appended to lineCoordinates. Text outside a Placemark, such as a Document name,
                // is ignored.
                if (this.in_nametag) {
                        if(this.in_placemarktag)
                        {
                                // No placemark is created in startElement, so the first text
                                // inside a Placemark creates it lazily.
                                if(this.navigationDataSet.getCurrentPlacemark() == null) {
                                        this.navigationDataSet.setCurrentPlacemark(new Placemark());
                                }
                                this.navigationDataSet.getCurrentPlacemark().setTitle(this.text += new String(ch, start, length));
                        }
                }else if (this.in_descriptiontag) {
                        if(this.in_placemarktag)
                        {
                                if(this.navigationDataSet.getCurrentPlacemark() == null) {
                                        this.navigationDataSet.setCurrentPlacemark(new Placemark());
                                }
                                this.navigationDataSet.getCurrentPlacemark().setDescription(this.text += new String(ch, start, length));
                        }
                }else if(this.in_coordinatestag) {
                        if(this.in_linestringtag)
                        {
                                // Accumulates across calls until the closing coordinates tag
                                // flushes it.
                                lineCoordinates += new String(ch, start, length);
                        }
                        else if(this.in_pointtag)
                        {
                                if(this.navigationDataSet.getCurrentPlacemark() == null) {
                                        this.navigationDataSet.setCurrentPlacemark(new Placemark());
                                }
                                this.navigationDataSet.getCurrentPlacemark().setCoordinates(this.text += new String(ch, start, length));
                        }
                }
}
}
