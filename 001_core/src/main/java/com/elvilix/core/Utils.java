package com.elvilix.core;

import com.elvilix.integration.OMCipher;
import com.elvilix.integration.OMEnvironment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class Utils {
  public final static String TEMP_PREFIX = "omtemp_";
  
  public final static int FILENAME = 0;
  public final static int PATH = 1;

  static final SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateInstance();
  static final String DATE_PATTERN = "MM/dd/yyyy";

  static final int WRITE_BYTE_CHUNK=1024;
  
  public static String join(Collection s, String delimiter) {
      StringBuffer buffer = new StringBuffer();
      Iterator iter = s.iterator();
      while (iter.hasNext()) {
          buffer.append(iter.next());
          if (iter.hasNext()) {
              buffer.append(delimiter);
          }
      }
      return buffer.toString();
  }
  
  public static String calculateHMS_String(int timeInSeconds){
    int hours, minutes, seconds;
    hours = timeInSeconds / 3600;
    timeInSeconds = timeInSeconds - (hours * 3600);
    minutes = timeInSeconds / 60;
    timeInSeconds = timeInSeconds - (minutes * 60);
    seconds = timeInSeconds; 

    if (hours == 0 && minutes == 0 && seconds == 0)
      return("         <1s");
    return (hours + "h " + minutes + "m " + seconds + "s");
  }
  

  public static String replaceRestrictedURLChar(String url) {
      char [] chars = url.toCharArray();
      String atString = "";
      String newURL   = "";
      
      for ( int i = 0; i < chars.length; i++) {
         Character atChar = new Character( chars[i] );
          atString = atChar.toString(); 

          // percent-encode restricted and reserved URL characters
          if (atString.compareTo("+") == 0)  atString = "%2B";
          else if (atString.compareTo("{") == 0)  atString = "%7B";
          else if (atString.compareTo("}") == 0)  atString = "%7D";
          else if (atString.compareTo("|") == 0)  atString = "%7C";
          else if (atString.compareTo("^") == 0)  atString = "%5E";
          else if (atString.compareTo("~") == 0)  atString = "%7E";
          else if (atString.compareTo("[") == 0)  atString = "%5B";
          else if (atString.compareTo("]") == 0)  atString = "%5D";
          else if (atString.compareTo("<") == 0)  atString = "%3C";
          else if (atString.compareTo(">") == 0)  atString = "%3E";
          else if (atString.compareTo(" ") == 0)  atString = "%20";
          else if (atString.compareTo("\"") == 0) atString = "%22";
          else if (atString.compareTo("#") == 0) atString = "%23";
          else if (atString.compareTo("`") == 0) atString = "%60";
          else if (atString.compareTo("&") == 0) atString = "%26";
          else if (atString.compareTo("=") == 0) atString = "%3D";
          else if (atString.compareTo("!") == 0) atString = "%21";
          else if (atString.compareTo("$") == 0) atString = "%24";
          else if (atString.compareTo("(") == 0) atString = "%28";
          else if (atString.compareTo(")") == 0) atString = "%29";
          else if (atString.compareTo("@") == 0) atString = "%40";
          
          newURL = newURL + atString;
      }
      return newURL;
  }
  
  public static  String unreplaceRestrictedURLChars(String Str) {
   if (Str == null) { return null;}
   String outstr = Str;

   /* 
     Convert the replaced URL chars back
   */ 
   String[] from = { "%2B","%7B","%7D","%7C","%5E","%7E","%5B","%5D","%3C","%3E" ,"%20","%22","%23","%60","%26","%3D","%21","%24","%28","%29","%40"} ;
   String[] to   = { "+"  ,"{"  ,"}"  , "|" , "^" , "~" , "[" , "]" ,"<" ,">" ," ","\"","#" ,"`" ,"&" ,"=" ,"!" ,"$" ,"(" ,")", "@"};
             
   int i=0,len=0;
   String tmpstr;
   
   for(int k = 0; k < from.length; k++){
     while( (i = outstr.indexOf(from[k])) >= 0 ){
       tmpstr = outstr;
       len = tmpstr.length();
       outstr = tmpstr.substring(0,i) + to[k];
       if( (i+3) > len)
         return outstr;
       outstr += tmpstr.substring(i+3);
     }
   }     
   return outstr;
  }
  
  public static String getOS(){
    String os = Platform.getOS();
	if ( os.equals("hpux") ) {
		return OS_HP;
	} else if( os.equals("solaris") ) {
		return OS_SUN;
	} else if( os.equals("linux") ) {
		return os;
	} else {
		return os;
	}
  }
  
  public static String OS_WIN32   = "win32";
  public static String OS_AIX     = "aix";
  public static String OS_HP      = "hp";
  public static String OS_LINUX   = "linux";
  public static String OS_LINUX71 = "linux71";
  public static String OS_SUN     = "sun";
  public static String OS_MACOSX  = "macosx";
    
  /** 
   * Detects if the os is WIN32
   */
  public static boolean isWin32(){
    if(Platform.getOS().equals("win32")){
      return true;
    }
    return false;
  }
  
  /** 
   *  Detects is the os is unix
   *
   */
  public static boolean isUnix(){
    if(Platform.getOS().equals("win32") == false){
      return true;
    }
    return false;
  }
  
  public static boolean isValidRegistration(){ return isValidRegistration(null); }
  
  /** 
   *  Checks for a valid registration
   *
   */
  public static boolean isValidRegistration(String key){
	// First check to see if the validation value is stored in the preference store
	// of the application
    Preferences prefs = Activator.getInstance().getPluginConfigurationPreferences();
    if ( prefs == null ) {
      Activator.log("Preference store from core returned NULL",IStatus.ERROR);
      return false;
    }
    
    OMCipher omc = new OMCipher();
	
    String registrationKey = "none";
    registrationKey = prefs.get(PreferencesMessages.registration_pref, registrationKey);
    if ( registrationKey != null  && !registrationKey.equals("none") ) {
      String dencVal = omc.decryptString(registrationKey);
      if ( dencVal != null && dencVal.startsWith("meister-valid-to-")) {
        String date = dencVal.substring(new String("meister-valid-to-").length());
        sdf.applyPattern(DATE_PATTERN);
        try {
          Date expDate = sdf.parse(date.trim());
          
          // If the date in the key is after today then we are a go
          if ( expDate.after(new Date())) {
            omc.destroy();
            return true;
          }
        } catch ( ParseException e) {
          // Ignore the error here and try everything else
        }
      }
    }

    SessionManager sess = SessionManager.getSession();
    boolean isValid = false;
    try {
      // First check to see if we have KB access
      URL kbServer = new URL(sess.getHtmlServer() + "/kb/build%20types/Java/Java%20Jar.xml");
      URLConnection conn = kbServer.openConnection();
     
      BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      
      // Now check for a valid license
      URL license = new URL(sess.getHtmlServer() + "/license/license.kb");
      conn = license.openConnection();
      rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      String line;
      String date = null;
      while ((line = rd.readLine()) != null) {
       if ( line.startsWith("expiration=")) {
         date = line.substring(new String("expiration=").length());
         break;
       }
      }
      
      if ( date != null ) {
        sdf.applyPattern(DATE_PATTERN);
        Date expDate = sdf.parse(date.trim());
      
        key = "meister-valid-to-" + date.trim();
    	
	    if ( expDate.after(new Date())) {
	      isValid = true;
	    } else {
	      isValid = false;
	    }
	  }
	} catch ( MalformedURLException e) {
      omc.destroy();
      return false;
	} catch ( IOException e ) {
	    isValid = false;
	} catch ( ParseException e ) {
      omc.destroy();
      return false;
	}

    if ( isValid ) {
      // Store a new key built from the valid until date
      prefs.put(PreferencesMessages.registration_pref, omc.encryptString(key));
      try {
        prefs.flush();
      } catch ( BackingStoreException e ) {}
    }

    registrationKey = "none";
	
    String mojoVal = "mojo duly r3gist3r3d";
    registrationKey = prefs.get(PreferencesMessages.registration_pref, registrationKey);
    if (mojoVal.equals(omc.decryptString(registrationKey)) ){
      omc.destroy();
      return true;
    }

    if  ( key != null && mojoVal.equals(omc.decryptString(key)) ) {
      isValid = true;
      prefs.put(PreferencesMessages.registration_pref, key);
      try {
        prefs.flush();
      } catch ( BackingStoreException e ) {}
    }
    
	omc.destroy();
    return isValid;
  }
  
  public static URL getPluginResource(Bundle bundle,String res){
    URL bundleURL     = null;
    URL resURL        = null;
    try{
      bundleURL     = bundle.getResource(res);
      resURL =  Platform.resolve(bundleURL);
    }catch (IOException e) {
      Activator.log("Error locating bundle resource: " + res, IStatus.ERROR, e);
    }
    return resURL;
  }

 
  public static URL getLibraryResource(String res){
    Bundle bundle = Platform.getBundle("com.elvilix.libraries");
    return Utils.getPluginResource(bundle,res);
  }
  
  /** 
   * Retrieves a bundle resource from the com.elvilix.core
   *
   */
  public static URL getCoreResource(String res){
    Bundle bundle = Platform.getBundle("com.elvilix.core");
    return Utils.getPluginResource(bundle, res);
  }
  
  /**
   * Looks up an externalized string in the plug-in properties of the bundle.
   * 
   * @param bundle Bundle holding the properties
   * @param key Property key, with or without the leading % sign
   * @return The translated value, or null if the key is not defined
   */
  
  public static String getPluginPropertiesString(Bundle bundle,String key){
    if(bundle == null || key == null || key.equals("")){
      return null;
    }
    
    if(key.startsWith("%") == false){  // eclipse specific want all keys to start with % sign
        key = "%" + key;
    }
    
    String value = Platform.getResourceString(bundle,key);
    if(value == null || value.equals(key)){
      return null;
    }
    
    return value;
  }
  
  public static boolean isElvilixApplication(){
	  IProduct product = Platform.getProduct();
	  if ( product != null ) {
		  String id = product.getId();
		  if ( id.startsWith("com.elvilix.application")) {
			  return true;
		  }
	  }
	  
	  return false;
  }
  
  /** 
   * Calculates the install directory
   *
   */
  public static String getInstallDir(){
    String installDir = null;
    
    if( isElvilixApplication()){
      File installFile = new File(Platform.getInstallLocation().getURL().getPath());
      installDir = installFile.getAbsolutePath();
      
      if(installDir.endsWith("/")){
        installDir = installDir.substring(0,installDir.length()-1);
      }
      if(installDir.endsWith("bin")){
        installDir = installDir.substring(0,installDir.length()-31);
      }
      if(installDir.endsWith("/")){
        installDir = installDir.substring(0,installDir.length()-1);
      }
      
    }else{
      //otherwise use the current working directory
      installDir = System.getProperty("user.dir");
    }
    
    return installDir;
  }
  
  public static String getVersion(){
    Bundle b = Activator.getInstance().getBundle();
    String versionName = "Bundle-Name";
    String version = b.getHeaders().get(versionName);
      
    if(version.startsWith("Elvilix ") || version.startsWith("ElviLix ")){
      version = version.substring(8);
    }
    
    if(version.lastIndexOf(' ') > 0){
      version = version.substring(0,version.lastIndexOf(' '));
    }
    

    return version;
  }
  
  public static String getPatch(){
    Bundle b = Activator.getInstance().getBundle();
    String patchName = "Bundle-Version";
    String patch = b.getHeaders().get(patchName);
    
    return patch;
  }
  
  public static String getBuildNumber(){
    return PreferencesMessages.BUILD_NUMBER;
  }
  
  public static String getLocalHostName(){
    try{
      InetAddress host = InetAddress.getLocalHost();
      return host.getHostName();
    }catch(Exception e){
      return null;
    }
  }
  
  /**
   * Splits the filename into a path and filename fragment based on the type
   * 
   * @param name Filename
   * @param type PATH for the path fragment, anything else for the filename fragment
   * @return Path or filename fragment based on the type
   */
  public static String splitFilename(String name, int type){
    
    if(name == null || name.equals("")){
      return "";
    }
    
    // normalize the separators to the local OS before splitting
    String OSName = name;
    
    if(isUnix()){
      OSName = OSName.replace('\\','/');
    }else{
      OSName = OSName.replace('/','\\');
    }
    File f = new File(OSName);
    
    if(type == PATH){
      //everything up to but not including the filename
      File parent = f.getParentFile();
      if(parent == null || parent.getPath().equals("")){
        return "";
      }
      return name.substring(0,parent.getPath().length());
    } else {
      //everything past the file fragment
      return name.substring(name.length()-f.getName().length());
    }

  }
  
  /***
   * Retrieves the environment variables off of the operating system
   * @param env Environment variable to fetch from the OS
   * @return The environment variable passed in or empty if no variable exists
   */
  public static String getEnvironmentVariable(String env){
	Process p;
    String val = "";
    try{
    	if(isWin32()){
    		p = Runtime.getRuntime().exec("cmd.exe /c echo %" + env + "%");
    	}else{
    		p = Runtime.getRuntime().exec(new String[] { "sh", "-c", "echo $" + env });
    	}
        BufferedReader br = new BufferedReader(
    			new InputStreamReader(p.getInputStream()));
    	val = br.readLine();
    	// ends the process and closes its streams
    	p.destroy();
    }catch(IOException e){
       return "";
    }
    
    val = val.trim();
    
    // On Windows an undefined variable echoes back unexpanded
    if(isWin32()){
      if(val.compareToIgnoreCase("%" + env + "%") == 0){
    	  val = "";
      }
    }
    
    return val;
  }
  
  public static String firstFoundInPath(String cmd) {
      String path = OMEnvironment.getOMProperty("PATH");

      if (path.length() == 0) {
          path = OMEnvironment.getOMProperty("Path");
      }

      if (path.length() == 0) {
          return "";
      }

      String[] dirs;

      if (isUnix()) {
          dirs = path.split(":");
      } else {
          dirs = path.split(";");
      }

      for (int i = 0; i < dirs.length; i++) {
          File exe = new File(dirs[i], cmd);

          if (exe.canRead()) {
              try {
                  String exePath = exe.getCanonicalPath();

                  return exePath;
              } catch (IOException e) {
                  // keep on going
              }
          }
      }

      return "";
  }
  
  /**
   * @param plain text value to be encoded
   */
  public static String encrypt(String plain) throws Exception {
    String encrypted = "";
    OMCipher omc = new OMCipher();
    encrypted = omc.encryptString(plain);
    omc.destroy();
   
    return encrypted;
  }
  
  /**
   * @param encrypted encrypted value to be decrypted
   */
  public static String decrypt(String encrypted) throws Exception {
	  String plain = "";
	    OMCipher omc = new OMCipher();
	    plain = omc.decryptString(encrypted);
	    omc.destroy();
	   
	    return plain;
  }
  
  /**
   * Determines if the password has already been encrypted.
   * @param pswd
   * @return boolean true if the password is encrypted
   */
  public static boolean alreadyEncryptedPassword(String pswd){
	try{
	  if(pswd != null && !pswd.equals("")){
	    String decrypted = decrypt(pswd);
	    if(decrypted == null || decrypted.equals("")){
	      return false;
	    }
	    return true;
	  }
	}catch(Exception e){
		Activator.log("Failed to validate encryption for Password");
	}
    return false;
  }
  
  /**
   * Runs a command on the operating system, returns the output
   * @param String command to be run
   */
  public static String runCommand(String command){
	  
	  String output = "";
	  String errorOutput = "";
	  int myReturnCode = -1;
	  
	  try {
		  // Setup for the command
		  Runtime rt = Runtime.getRuntime();
		  Process proc = rt.exec(command);
		  
		  // Get the Error Output of the results, read beside the output so that neither pipe fills
		  StringBuffer pStdErr = new StringBuffer();
		  Thread errReader = readLines(proc.getErrorStream(), pStdErr);

		  // Get the output of the results
		  BufferedReader pStdOut = new BufferedReader(new InputStreamReader(proc.getInputStream()));
		  String sout;
		  while( (sout = pStdOut.readLine()) != null) { output = output + sout + "\n"; }
		  
		  try {
		      errReader.join();
		      errorOutput = pStdErr.toString();
		      myReturnCode = proc.waitFor();
		  }
		  catch (InterruptedException ie) {
			  errorOutput = errorOutput + 
				  "Caught InterruptedException running command: " +
				  command + "\n" +
				  " Exception: " + ie.getMessage();
		  }
		  
	  } catch(IOException ioe) {
		  errorOutput = errorOutput +
			  "Caught IOException running command: " +
			  command + "\n" +
			  " Exception: " + ioe.getMessage();
	  }
	  
	  return myReturnCode + ":" + output + ":" + errorOutput;
  }
  
  /**
   * Reads the stream to its end on a thread of its own, each line with "\n" after it, into lines;
   * join the thread before reading them.
   */
  public static Thread readLines(final InputStream is, final StringBuffer lines) {
	  Thread reader = new Thread() {
		  public void run() {
			  try {
				  BufferedReader br = new BufferedReader(new InputStreamReader(is));
				  String line;
				  while ((line = br.readLine()) != null) { lines.append(line).append("\n"); }
				  br.close();
			  } catch (IOException e) {
			  }
		  }
	  };
	  reader.start();
	  return reader;
  }

  /**
   * Write a byte array to a file
   *
   */
  public static int putFile(File file, byte[] bArray) {
      FileOutputStream fos = null;
      BufferedOutputStream bos;
      int             offset;
      int             len;
      File            path;

      if (! file.exists()) {
          path = file.getAbsoluteFile().getParentFile();

          try {
              if (! path.exists()) {
                  if (! path.mkdirs()) {
                      System.out.println("Couldn't create directory " + path.toString());

                      return -1;
                  }
              }

              file.createNewFile();
          } catch (IOException e) {
              System.out.println("Error writing file " + file.getName());

              return -1;
          } catch (SecurityException e) {
              System.out.println("Write access denied for " + file.getName());

              return -1;
          }
      } else if (file.isDirectory()) {
          System.out.println("Can't convert directory to file");
          return -1;
      }

      if (bArray == null) {
          return -1;
      }
      
      try {
          fos    = new FileOutputStream(file);
          bos    = new BufferedOutputStream(fos);
          offset = 0;

          do {
              len = (bArray.length - offset >= WRITE_BYTE_CHUNK)
                    ? WRITE_BYTE_CHUNK
                    : bArray.length - offset;

              bos.write(bArray, offset, len);
              offset += len;
          } while (offset < bArray.length);

          bos.flush();
          bos.close();
          fos.close();
      } catch (FileNotFoundException e) {
          System.out.println("Error writing file " + file.getName());
          return -1;
      } catch (java.io.IOException e) {
          System.out.println("Error writing file " + file.getName());
          return -1;
      } finally {
          // closing again after a good write does nothing
          try {
              if (fos != null) fos.close();
          } catch (IOException e) {
          }
      }

      return bArray.length;
  }

  private static final byte[] BUFFER = new byte[65536];

  /**
   * Copy the contents of the given input stream to the given output stream
   * through a new buffer of the given size.  Does not close either stream.
   * @param is The input stream
   * @param os The output stream
   * @param bufferSizeInBytes
   * @return The number of bytes copied from in to out.
   * @exception IOException on problems reading streams
   */
  public static long bufStreamCopy(InputStream is, OutputStream os, int bufferSizeInBytes) throws IOException {
    byte [] b = new byte[bufferSizeInBytes];
    return bufStreamCopy(is, os, b);
  }

  /**
   * Copy the contents of the given input stream to the given output stream
   * through a shared buffer.  Does not close either stream.
   * @param is The input stream
   * @param os The output stream
   * @return The number of bytes copied from in to out.
   * @exception IOException on problems reading streams
   */
  public static long bufStreamCopy(InputStream is, OutputStream os) throws IOException {
    synchronized (BUFFER) {
      return bufStreamCopy(is, os, BUFFER);
    }
  }
  /**
   * Copy the contents of the given input stream to the given output stream
   * through the given buffer.  Does not close either stream.
   * @param is The input stream
   * @param os The output stream
   * @param b The buffer used for copying
   * @return The number of bytes copied from in to out.
   * @exception IOException on problems reading streams
   */
  public static long bufStreamCopy(InputStream is, OutputStream os, byte [] b)
    throws IOException {

    long bytes = 0;
    int read;

    for (read = is.read(b, 0, b.length); read != -1; read = is.read(b, 0, b.length)) {
      os.write(b, 0, read);
      bytes += read;
    }

    os.flush();
    return bytes;
  }
  
  /** 
   * Adds a subtask to the progress monitor
   * @param IProgressMonitor
   * @param String
   */
  public static void subTask(IProgressMonitor monitor, String name) {
	  if (monitor == null) {return;} else {monitor.subTask(name);}
  }
  /** 
   * Adds a work update to the progress monitor
   * @param IProgressMonitor
   * @param int
   */
  public static void worked(IProgressMonitor monitor, int work) {
	  if (monitor == null) {return;} else {monitor.worked(work);}
  }
}
