package com.elvilix.core;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * 
 * ResourceManager handles retrieving of phrased text, controls captions and resource files.
 * 
 */
public class ResourceManager {

    // reference to the log manager
    private ClientLogManager clm;

    public static final String DEFINE_FILE = "plugin.properties";
    public static final String COMMENT = "#";
    public static final String PROPERTIES_KEY = "%";
    public static final String IMAGE_KW = "image";
    public static final String COLOR_KW = "color";
    public static final String FONT_KW = "font";
    String defineFile;
    
    protected Hashtable textHT, themeHT;

    /**
     * Constructs the ResourceManager
     * 
     * @param clm the log manager
     */
    public ResourceManager(ClientLogManager clm) {
        this.clm = clm;
        defineFile = DEFINE_FILE;
        textHT = new Hashtable();
        themeHT = new Hashtable();
    }

    
    public void loadResources() {
        Hashtable bufferHT;
        bufferHT = readResourceFile(defineFile);

        clm.println("Loading text and captions");
        if (bufferHT != null)
            processText(bufferHT);

        clm.println("Loading theme");
        if (bufferHT != null)
            processTheme(bufferHT);
        
        clm.println("Loading definitions");
    }
    
    /**
     * Reads resource file and saves resources in a hash table. At the moment, only 'name=value' pair is allowed. A value that names an
     * already read key takes that key's value.
     * 
     * @param resFile String resource filename
     * @return definitions Hashtable
     */
    public Hashtable readResourceFile(String resFile) {
        File userResFile = null;
        try {
            userResFile = new File(resFile);
            if (!userResFile.isFile())
                userResFile = null;
        }
        catch(Exception e) {
            userResFile = null;
        }
        
        URL resourceFileURL = null;
        if(userResFile != null)
            try {
                resourceFileURL = userResFile.toURL();
                clm.println(" Using user resource file: " + userResFile.toString());
            }
            catch(MalformedURLException e) {
                resourceFileURL = null;
            }
    
        if (resourceFileURL != null) {
            Hashtable resHT = new Hashtable();
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(resourceFileURL.openStream()));
                String line;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (!line.startsWith(COMMENT) && line.compareTo("") != 0) {
                        StringTokenizer st = new StringTokenizer(line, "=");
                        String key = st.nextToken().trim();

                        String value = "";
                        // the value is the rest of the line, an '=' in it included
                        if (st.hasMoreTokens())
                            value = line.substring(line.indexOf('=') + 1).trim();

                        if (value.compareTo("") != 0) {
                            Object parentValue = resHT.get(value);
                            if (parentValue != null)
                                resHT.put(key, parentValue);
                            else
                                resHT.put(key, value);
                        }
                    }
                }
                br.close();
            }
            catch (IOException e) {
                clm.println("Error reading resource file " + resFile);
                resHT = null;
            }
            finally {
                try {
                    if (br != null) br.close();
                }
                catch (IOException e) {
                }
            }
            return resHT;
        }
        return null;
    }

    /**
     * Processes phrased text (such as captions) into textHT
     * 
     * @param ht Hashtable source
     */
    public void processText(Hashtable ht) {
        Enumeration keys = ht.keys();
        while (keys.hasMoreElements()) {
            // add ht to textHT
            Object key = keys.nextElement();
            textHT.put(key, ht.get(key));
        }
    }

    /**
     * Processes individual resources(images, colors, or fonts) into themeHT
     * 
     * @param ht Hashtable source
     */
    public void processTheme(Hashtable ht) {
        Enumeration keys = ht.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            if (key.startsWith(IMAGE_KW)) // image
                themeHT.put(key, (String)ht.get(key));
            else if (key.startsWith(COLOR_KW)) // color
                themeHT.put(key, (String)ht.get(key));
            else if (key.startsWith(FONT_KW)) // font
                themeHT.put(key, (String)ht.get(key));
        }
    }

    /**
     * Loads an image, first from a file of the given name, then from the class path.
     * 
     * @param imageResource String file or resource name
     * @return ImageIcon if image exists, null if otherwise
     */
    public ImageIcon loadImage(String imageResource) {
        try {
            File imageFile = null;
            imageFile = new File(imageResource);
            if(!imageFile.isFile())
                imageFile = null;
            
            URL imageURL = null;
            ImageIcon image = null;
            if(imageFile != null) {
                imageURL = imageFile.toURL();
                // check if URL is valid
                try {
                    InputStream is = imageURL.openConnection().getInputStream();
                        is.close();
                    }
                    catch(IOException e) {
                        imageURL = null;
                    }
            }
        
            if(imageURL == null)
                imageURL = getClass().getResource(imageResource);
            
            if(imageURL != null)
                image = new ImageIcon(imageURL);
            return image;
        }
        catch(Exception e) {
            clm.println("Caught exception while loading images: " + e.getMessage());
            return null;
        }
    }

    /**
     * Constructs a color from a given String
     * 
     * @param colorVal
     * @return Color
     */
    public Color constructColor(String colorVal) {
        colorVal = colorVal.replace('(', ' ');
        colorVal = colorVal.replace(')', ' ');
        colorVal = colorVal.trim();

        // get the sub-values
        Vector rgbVals = new Vector();
        StringTokenizer st = new StringTokenizer(colorVal, ", ");
        while (st.hasMoreTokens()) {
            rgbVals.addElement(st.nextToken());
        }

        // decipher the sub-values
        int rgbInt[] = new int[4];
        for (int i = 0; i < 4; i++) {
            rgbInt[i] = 0;
            if (i < rgbVals.size()) {
                String val = (String) rgbVals.elementAt(i);
                try {
                    Integer intObj = Integer.decode(val);
                    rgbInt[i] = intObj.intValue();
                    if (rgbInt[i] < 0)
                        rgbInt[i] = 0;
                    if (rgbInt[i] > 255)
                        rgbInt[i] = 255;
                }
                catch (NumberFormatException nfe) {
                    // nothing, use default value of 0
                }
            }
        }

        // construct the Color
        Color color;
        if (rgbVals.size() == 4)
            color = new Color(rgbInt[0], rgbInt[1], rgbInt[2], rgbInt[3]);
        else
            color = new Color(rgbInt[0], rgbInt[1], rgbInt[2]);

        return color;
    }

    /**
     * Constructs a font from a given String
     * 
     * @param fontVal
     * @return Font
     */
    public Font constructFont(String fontVal) {
        fontVal = fontVal.replace('(', ' ');
        fontVal = fontVal.replace(')', ' ');
        fontVal = fontVal.trim();

        // break down into sub-values (name, style, size)
        Vector fontSpecVals = new Vector();
        StringTokenizer st = new StringTokenizer(fontVal, ",");
        for (int i = 0; i < 3; i++) {
            if (st.hasMoreElements())
                fontSpecVals.addElement(st.nextToken().trim());
            else
                fontSpecVals.addElement("");
        }

        // determine font family
        String fontFamily = (String) fontSpecVals.elementAt(0);
        if (fontFamily.compareTo("") == 0)
            fontFamily = null;

        // determine style
        String fontStyleVal = (String) fontSpecVals.elementAt(1);
        int fontStyle = Font.PLAIN;
        if (fontStyleVal.compareTo("") != 0) {
            st = new StringTokenizer(fontStyleVal, "|& ");
            while (st.hasMoreElements()) {
                String style = st.nextToken();
                style = style.toLowerCase();
                if (style.compareTo("plain") == 0)
                    fontStyle |= Font.PLAIN;
                else if (style.compareTo("bold") == 0)
                    fontStyle |= Font.BOLD;
                else if (style.compareTo("italic") == 0)
                    fontStyle |= Font.ITALIC;
            }
        }

        // determine size
        String fontSizeVal = (String) fontSpecVals.elementAt(2);
        int fontSize = 12; // default
        if (fontSizeVal.compareTo("") != 0) {
            try {
                Integer fsInt = Integer.decode(fontSizeVal);
                fontSize = fsInt.intValue();
            }
            catch (NumberFormatException nfe) {
                // nothing, use default value of 12
            }
        }

        Font font = new Font(fontFamily, fontStyle, fontSize);
        return font;
    }

    /**
     * Returns the vector of keys of text resourcs
     * 
     * @return Vector containing keys of text resources
     */
    public Vector getTextResources() {
        return getKeys(textHT);
    }

    /**
     * Returns the vector of keys of images resources
     * 
     * @return Vector containing keys of images resources
     */
    public Vector getImagesResources() {
        return getKeys(themeHT);
    }

    /**
     * Returns the vector of keys of the given hashtable
     * 
     * @param ht
     * @return Vector containing keys the given hashtable
     */
    protected Vector getKeys(Hashtable ht) {
        Vector keys = new Vector();
        Enumeration keysEnum = ht.keys();
        while (keysEnum.hasMoreElements())
            keys.addElement(keysEnum.nextElement());
        return keys;
    }

    /**
     * Gets the text given the key
     * 
     * @return String associated to the given key
     */
    public String getText(String key) {
        Object textObj = textHT.get(key);
        if(textObj == null)
            return null;
        return (String)textObj;
    }

    /**
     * Gets a given text resource from the plug-in's resource bundle
     * 
     * @param   pluginBundle    The calling plug-ins bundle instance
     * @param   key             The key for the resource to retrieve
     * @return  The resource associated with that key
     */
    public String getText(Bundle pluginBundle, String key) {
        if(pluginBundle != null && key != null) {
            return Platform.getResourceString(pluginBundle, PROPERTIES_KEY + key);
        }
        return "";
    }

    
    /**
     * Gets the image given the key
     * 
     * @return ImageIcon associated to the given key
     */
    public ImageIcon getImage(String key) {
        if(!key.startsWith(IMAGE_KW)) // not an image
            return null;
        Object imageObj = themeHT.get(key);
        if(imageObj == null)
            return null;
        // not loaded yet, load and put it
        if(imageObj instanceof String) {
            imageObj = loadImage((String)themeHT.get(key));
            if(imageObj == null)
                return null;
            themeHT.put(key, imageObj); 
        }
        return (ImageIcon) imageObj;
    }

    /**
     * Gets the color given the key
     * 
     * @return Color associated to the given key
     */
    public Color getColor(String key) {
        if(!key.startsWith(COLOR_KW)) // not a color
            return null;
        Object colorObj = themeHT.get(key);
        if(colorObj == null)
            return null;
        // not constructed yet, construct and put it
        if(colorObj instanceof String) {
            colorObj = constructColor((String)themeHT.get(key));
            if(colorObj == null)
                return null;
            themeHT.put(key, colorObj); 
        }
        return (Color)colorObj;
    }

    /**
     * Gets the font given the key
     * 
     * @return Font associated to the given key
     */
    public Font getFont(String key) {
        if(!key.startsWith(FONT_KW)) // not a font
            return null;
        Object fontObj = themeHT.get(key);
        if(fontObj == null)
            return null;
        // not constructed yet, construct and put it
        if(fontObj instanceof String) {
            fontObj = constructFont((String)themeHT.get(key));
            if(fontObj == null)
                return null;
            themeHT.put(key, fontObj); 
        }
        return (Font)fontObj;
    }

}
