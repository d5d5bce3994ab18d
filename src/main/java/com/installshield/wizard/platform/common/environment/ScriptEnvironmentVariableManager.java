package com.installshield.wizard.platform.common.environment;

import com.installshield.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.zip.CRC32;

public abstract class ScriptEnvironmentVariableManager extends GenericEnvironmentVariableManager {
    
    public final static String lineSeparator = System.getProperty("line.separator");
    public final static String spaceSeparator = new String(new byte[]{0x20});// " ";
   
    private final static String header = " Begin INSTALLSHIELD Environment Variable Section";
    private final static String footer = " End INSTALLSHIELD Environment Variable Section";
    private final static String doNotEdit=" Do not edit this section manually.";
    
    
    /**
     *
     * name of file to manage
     */
    private String scriptFile = null;
    
    /**
     *
     * buffer that represents our installshield "section"
     */
    private Hashtable sectionBuffer = new Hashtable();
      
	/**
	 * table of optional custom delimiters 
	 */
	private Hashtable delimiters = new Hashtable();
    
    /**
     *
     * complete file imported into this buffer
     * we read this stuff 1 time to the end of
     * the file in order to be able to locate the 
     * section later on.
     */                                      
    private byte[] fileBuffer = new byte[0];

    
    /**
     * Creates a new instance of ScriptEnvironmentVariableManager
     */
    public ScriptEnvironmentVariableManager(String scriptFile) {
        this.scriptFile = scriptFile;
    }
    
    
    /**
     * appendVariable
     * @param variableName 
     * @param value 
     * @param delimiter 
     */
    public void appendVariable(String variableName, String value, String delimiter) {
        super.appendVariable( variableName, value, delimiter);
	      // set our delimiter in case we haven't seen this one before
	      setDelimiterForVariable( variableName, delimiter );
    }
    
    
    /**
     * Deletes the variable in the SH section
     * @param variable 
     */
    public void deleteVariable(String variable) {
        sectionBuffer.remove(variable);
    }
    
    
    /**
     * each platform supplies the name of the file the
     * original script is backed up to before it is rewritten.
     *
     * @param parentDirName 
     * @param fileName 
     */
    protected abstract String getBackupFileName(String parentDirName, String fileName);
    
    
    /**
     * here you get the section buffer in case you
     * have special requirements or something.
     */ 
    protected final  Dictionary getSectionBuffer() {
        return sectionBuffer;    
    }
    
    
    /**
     * strips the echo command of the variable (together with
     * its delimiter, if one is set) from the value.
     * the echo property value is just the "echo VAR"
     * in the output section for any particular variable.
     */    
    private String getValueWithoutEcho(String variableName, String value) {
        
        String echoCommand=getEchoCommandString(variableName);

        if(echoCommand == null || echoCommand.length() == 0) {
            return value;    
        }
        
        String returnedVal = value;
        String delimiter = (String)delimiters.get(variableName);
        int eCommandLen = echoCommand.length();
        int i=-1, end = 0;
        if ( delimiter != null && delimiter.length() != 0) {
            int delimLen = delimiter.length();
            i = value.indexOf( delimiter +  echoCommand );
            if ( i >= 0)
                end = eCommandLen + delimLen;
            else {
                i = value.indexOf ( echoCommand + delimiter );
                if ( i >= 0 )
                    end = eCommandLen + delimLen;
            }
        }
        else {
            i = value.indexOf( echoCommand );
            if ( i >= 0)
                end = eCommandLen ;
        }
            
        if (i >= 0) {
            String preDelimVal =  value.substring(0,i);
            returnedVal = preDelimVal + value.substring( i + end);             
        } 
        
        return returnedVal;
    }
    
    
    
    public String getVariable(String variableName) {
        return (String)sectionBuffer.get(variableName);    
    }
    
    
    protected void initializeImpl() throws IOException {
        loadFile();
    }
    
    
    /**
     *
     * load the file into our beloved buffers 
     * so that we may operate on it and all of its
     * content
     */
    protected void loadFile() throws IOException { 
        
         RandomAccessFile dualHandle = null;
            
        try {
            
            /**
             *
             * open the script read-only
             */
            dualHandle = new RandomAccessFile(scriptFile, "r");    
            
            /**
             *
             * get the byte count from the file
             */            
            int byteReadCount = (int)dualHandle.length();
            int totalByteReadCount = 0;
            int readCount;
            
            /**
             *
             * size the buffer to hold whole file if
             * it finds anything in it...
             */
            if (byteReadCount == 0) {
                return;    
            } 
                
            
            fileBuffer = new byte[byteReadCount];
            
            /**
             *
             * read the entire file into memory
             * at this time so that we can do complicated
             * operations on it....
             */
            while (totalByteReadCount <= byteReadCount && ((readCount = dualHandle.read(fileBuffer)) != -1)) {
                totalByteReadCount+=readCount;    
            }
            
            /**
             *
             * ok at this point we have the file mirrored 
             * in our fileBuffer byte array.  we can be safe
             * and say that all new variables are created 
             * in our buffered objects, all deleted variables
             * are removed from our buffered objects.
             */

            String s = new String(fileBuffer, "ISO-8859-1");
            /**
             *
             * where is our beloved header????
             */            
            int indexOfHeader = s.indexOf(header);
                 
            if (indexOfHeader >= 0) {
                       
                /*      above this is our stuff but below this
                 * line is where all our sections lie
                 * according to name....
                 *                                        */
                dualHandle.seek(indexOfHeader);
                
                /*
                 *  xxxx begin INSTALLSHIELD Environment
                 * Variable Section 
                 *                                        */
                dualHandle.readLine();

                /*
                 *  first line after the header; the
                 * "do not edit" line is skipped by
                 * loadVariable since it is no variable
                 *                                        */
                String currLine = dualHandle.readLine();
                if (currLine != null) {
                    currLine = currLine.trim();
                }

                /**
                 * we are now ready to collect our 
                 * section lines before we rewrite it
                 */
                while (currLine != null && !(currLine.equals(getCommentString() + footer))) {
                    
                    try {
                   
                        /**
                         * parse it for section lines with comment syntax / key / value
                         */
                        loadVariable(new String(currLine.getBytes("ISO-8859-1")));
                        
                    } catch (NoSuchElementException nseEx) {
                        // malformed variable lines are skipped
                    }  
                    
                    /**
                     * get the next bit of this monstrous file
                     * maybe this is our section footer
                     */
                    currLine = dualHandle.readLine();
                    
                    /**
                     * hey this could be null you know
                     */
                    if (currLine!=null) {
                        currLine=currLine.trim();
                    }                    
                }
            }
        } finally {
            
            /**
             *
             * no matter what, close the bloody file.
             */
            if (dualHandle != null) {
                dualHandle.close();
            }
        }         
    }
/**
     *
     * read_variable_list
     *
     * {Installshield Script Variable} {COMMENT_STRING} var {0|1} [var_delimiter] {var_name}={var_value}
     */
    private void loadVariable(String currLine) {
        if (currLine.startsWith(getCommentString()+spaceSeparator+"var")) {
            StringTokenizer st = new StringTokenizer(currLine);

           // we don't care about the comment string or var
           st.nextToken();
           st.nextToken();
           
           // see if we have a delimiter string
           String haveDelimString = st.nextToken();
           
           // get the delim string
           String delimiter = null;
           if ( haveDelimString.equals("1") ) {
             delimiter = st.nextToken();
           }
           
           // now get the variable name -- a missing value results in an empty string
           String variableName = st.nextToken("=").trim();

			 // set our delimiter in case we haven't seen this one before
	      setDelimiterForVariable( variableName, delimiter );
	
           if ( st.hasMoreTokens() )
           	getSectionBuffer().put( variableName, st.nextToken("").substring(1).trim() );
           else getSectionBuffer().put( variableName, new String("") );
        }
    }
    
    
    public void makeUpdatePersistent() throws IOException {
    
        
        String fileString = new String(fileBuffer, "ISO-8859-1");
        int indexOfHeader = fileString.indexOf(getCommentString() + header);
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        
        if (indexOfHeader >= 0) {
            baos.write(fileBuffer,0,indexOfHeader);
        } else {
            /**
             * no section yet, so keep the whole script
             * and make sure it ends with a line separator.
             */
            String fileBufString = new String(fileBuffer, 0, fileBuffer.length);
            if (!fileBufString.endsWith(lineSeparator)) {
                fileBufString += lineSeparator;    
            }
            baos.write(fileBufString.getBytes());
        } 
        
        /**
         * remove all unmodifiers (VAR=VAR) from the buffer
         * so that if later someone checks variableExists()
         * they don't see us as an "entity"
         */
         removeUnmodifiers();
              
        
        /**
         * so whether there was something there or not
         * we are going to write all of our stuff now into it.
         */
        /**
         * now we can write our section header, this will
         * be common to all scripts ...
         */
        if (sectionBuffer.size() > 0) {
           
            StringBuffer headerComment = new StringBuffer();
            headerComment.append(getCommentString()).append(header).append(lineSeparator);
            baos.write(headerComment.toString().getBytes());
        
            
            StringBuffer doNotEditLine = new StringBuffer();
            doNotEditLine.append(getCommentString()).append(doNotEdit).append(lineSeparator);
            baos.write(doNotEditLine.toString().getBytes()); 
           
        
            /**
            * write all of the variables here
            */
           baos.write(writeAllVariables().getBytes());
        
           StringBuffer footerComment = new StringBuffer();
           footerComment.append(getCommentString()).append(footer).append(lineSeparator);
           baos.write(footerComment.toString().getBytes());
        }
        /**
         * bottom line is we checked for the header, if there was
         * no header we simply appended all of our stuff to the
         * current buffer.  we need to try and find the footer,
         * if we don't find it then it doesn't exist and we
         * shouldn't write it.
         *
         * by writing past the end of the footer to the end of 
         * the parent buffer, we make our theory work well.
         */
        int indexOfFooter = fileString.indexOf(getCommentString() + footer);
         
        if (indexOfFooter > 0) {
            /**
             * skip the footer line including its line separator
             */
            int indexToWriteFrom = indexOfFooter+getCommentString().length()+footer.length();
            if (fileString.startsWith("\r", indexToWriteFrom)) indexToWriteFrom++;
            if (fileString.startsWith("\n", indexToWriteFrom)) indexToWriteFrom++;
            baos.write(fileBuffer, indexToWriteFrom, fileBuffer.length - indexToWriteFrom);             
        }
 
         
        /**
         * so now we can do a checksum on our two buffers to make 
         * sure there are validated changes to this file that justify
         * our making a new file.  
         */
        CRC32 checksum = new CRC32();                      
        checksum.update(fileBuffer);   
        
        long oCheck = checksum.getValue();
        
        checksum.reset();
        
        checksum.update(baos.toByteArray());   
      
        long nCheck=checksum.getValue();
      
        /**
         * if they don't match then the content really changed
         * and the file has to be backed up and rewritten
         */
        if (oCheck != nCheck) {
            
            FileOutputStream backupFos = new FileOutputStream(getBackupFileName(FileUtils.getParent(scriptFile),FileUtils.getName(scriptFile)));
    
            /**
             * copy original from our fileBuffer to the backup file first
             */
            ByteArrayOutputStream bufOs = new ByteArrayOutputStream();
            
            bufOs.write(fileBuffer);

            bufOs.flush();

            bufOs.close();
            
            try {
                bufOs.writeTo(backupFos);            
            
                backupFos.flush();
            } finally {
                backupFos.close();
            }
            
            FileOutputStream modifiedFos = new FileOutputStream(scriptFile);
            
            baos.flush();
            
            baos.close();
            
            try {
                baos.writeTo(modifiedFos);
            
                modifiedFos.flush();
            } finally {
                modifiedFos.close();
            }
        }
    }
    
    
    /**
     * prependVariable
     * @param variableName 
     * @param value 
     * @param delimiter 
     */
    public void prependVariable(String variableName, String value, String delimiter) {
        super.prependVariable( variableName, value, delimiter);
	      // set our delimiter in case we haven't seen this one before
	      setDelimiterForVariable( variableName, delimiter );
    }
    
    
    /**
     * drops every variable whose value is nothing but its own
     * echo command, since writing it would not change anything.
     */
    private void removeUnmodifiers() {
        Enumeration e = sectionBuffer.keys();
        while (e.hasMoreElements()) {
            String varName = (String)e.nextElement();
            String value = (String)sectionBuffer.get(varName);
            if (getEchoCommandString(varName).equals(value)) {
                sectionBuffer.remove(varName);
            }
        }
    }
    
    
    /**
     * setDelimiterForVariable
     * @param variableName 
     * @param delimiter 
     */
    private void setDelimiterForVariable(String variableName, String delimiter) {
      if ( delimiter != null && delimiter.length() > 0 ) 
        delimiters.put(variableName, delimiter);
	   else delimiters.remove( variableName );
    }
    
    
    /**
     * setVariable
     * @param variableName 
     * @param value 
     */
    public void setVariable(String variableName, String value) {
        sectionBuffer.put(variableName, value);    
    }
    
    /**
     * unAppendVariable
     * @param variableName 
     * @param value 
     * @param delimiter 
     */
    public void unAppendVariable(String variableName, String value, String delimiter) {
        super.unAppendVariable( variableName, value, delimiter);
	      // set our delimiter in case we haven't seen this one before
	      setDelimiterForVariable( variableName, delimiter );
    }
    
    /**
     * unPrependVariable
     * @param variableName 
     * @param value 
     * @param delimiter 
     */
    public void unPrependVariable(String variableName, String value, String delimiter) {
        super.unPrependVariable( variableName, value, delimiter);
	      // set our delimiter in case we haven't seen this one before
	      setDelimiterForVariable( variableName, delimiter );
    }
    
    
    /**
     * tells whether the variable is held in our section.
     */
    public boolean variableExists(String variableName) {
        return sectionBuffer.containsKey(variableName);
    }
  

    /**
     * writes every section variable as a metadata comment line
     * followed by its script form.
     */
    protected String writeAllVariables() {
        
        StringBuffer variableSection = new StringBuffer();
        
        Enumeration variables = sectionBuffer.keys();
        
        while (variables.hasMoreElements()) {
            
            String variable = (String)variables.nextElement();
            
            String value = (String)sectionBuffer.get(variable);
            
            // get the variable name out of the list
            if (variable != null && value != null) {
                variableSection.append(getCommentString());
                variableSection.append(" var ");
					 // write out whether or not we have a delimiter -- and if so, write it
				    String delimString = (String)delimiters.get(variable);
				    if ( delimString != null && delimString.length() != 0) {
				    	variableSection.append("1 ");	
				    }
				    else variableSection.append("0 ");
				    if ( delimString != null && delimString.length() > 0 ) 
				     	variableSection.append(delimString + spaceSeparator);
                variableSection.append(variable);
                variableSection.append("=");
                variableSection.append(value);
                variableSection.append(lineSeparator);
               
                variableSection.append(writeVariable(variable, value, getValueWithoutEcho(variable,value)));
                /**
                 *
                 * terminate the script form of each variable
                 * with its own line separator.
                 */
                variableSection.append(lineSeparator);
            }
        }
        
        return variableSection.toString();    
    }
    
    
    /**
     * write a single variable to the 
     * output stream.  this is very 
     * operating system specific.  so
     * please handle appropriately.
     *
     * @param valueWithoutEcho value without the echo statement included in it
     */    
    protected abstract String writeVariable(String variable,String value,String valueWithoutEcho);
  
}
