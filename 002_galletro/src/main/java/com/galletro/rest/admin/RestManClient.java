/*
 * Command-line client that sends one administrative command to a named REST adapter instance and
 * prints the reply. main turns the options into a command code plus an Object[] of arguments,
 * works out the login credentials (a generated local password, a prompt, or both), encrypts them,
 * and then calls connectEX. connectEX uses lookupService to reach the admin server over RMI and
 * finds the instance by display name. Unless -webserverauth was given, main first asks the
 * instance for its web server authentication mode. It then sends the command through
 * RestManClientHelper.help and maps the reply to a UBToolsMsg message. The inherited fields
 * m_host, m_rmiPort, m_userName and m_password are set in main and read by createURL and
 * connectEX, so they must be filled before connecting.
 */
package com.galletro.rest.admin;

import com.galletro.chimera.adminserver.IAdminServerConnection;
import com.galletro.chimera.common.IChimeraHierarchy;
import com.galletro.common.util.Getopt;
import com.galletro.common.util.ICmdConst;
import com.galletro.common.util.PscURLParser;
import com.galletro.common.util.acctAuthenticate;
import com.galletro.common.util.crypto;
import com.galletro.rest.tools.RestLoginInfo;
import com.galletro.ubroker.tools.IBTMsgCodes;
import com.galletro.ubroker.tools.IYodaRMI;
import com.galletro.ubroker.tools.RemoteCommandClient;
import com.galletro.ubroker.tools.UBToolsMsg;
import com.galletro.ubroker.util.IPropConst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.NotBoundException;
import java.rmi.RMISecurityManager;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnknownHostException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements the constant interfaces so their names can be used unqualified; all connection state
 * lives in fields inherited from RemoteCommandClient.
 */
public class RestManClient extends RemoteCommandClient implements IPropConst,
        ICmdConst, IBTMsgCodes {
    static boolean msgAdapterInited = false;

    /**
     * Prefix that marks a failed reply from the instance; main checks for it after each command,
     * and getRequestFailureStr removes it to get the reason, so "%%Failed:not found" yields "not
     * found".
     */
    public static final String ADMINSERVER_FAILURE_STR = "%%Failed:";

    public static final boolean DEBUG_TRACE = false;


    /**
     * Message keys looked up through UBToolsMsg; each selects a help line or prompt text, and the
     * numbers themselves carry no meaning in this class.
     */
    public static final long MAN_WSAUTH_HELP               = 8607504787811871257L;
    public static final long MAN_WAR_HELP                  = 8607504787811876344L;
    public static final long MAN_APP_HELP                  = 8607504787811871260L;
    public static final long MAN_ENCOD_HELP                = 8607504787811871261L;
    public static final long MAN_NAMSPC_HELP               = 8607504787811871262L;
    public static final long MAN_PROP_HELP                 = 8607504787811871263L;
    public static final long MAN_VALUE_HELP                = 8607504787811871264L;
    public static final long MAN_RESTQUERY_HELP            = 8607504787811871265L;
    public static final long MAN_DEPLOY_HELP               = 8607504787811871266L;
    public static final long MAN_UNDEPLOY_HELP             = 8607504787811871267L;
    public static final long MAN_IMPORT_HELP               = 8607504787811871268L;
    public static final long MAN_LIST_HELP                 = 8607504787811871269L;
    public static final long MAN_GETDEFS_HELP              = 8607504787811871270L;
    public static final long MAN_SETDEFS_HELP              = 8607504787811871271L;
    public static final long MAN_RESETDEFS_HELP            = 8607504787811871272L;
    public static final long MAN_ENABLE_HELP               = 8607504787811871273L;
    public static final long MAN_DISABLE_HELP              = 8607504787811871274L;
    public static final long MAN_UPDATE_HELP               = 8607504787811871275L;
    public static final long MAN_EXPORT_HELP               = 8607504787811871276L;
    public static final long MAN_GETSTATS_HELP             = 8607504787811871277L;
    public static final long MAN_RESETSTATS_HELP           = 8607504787811871278L;
    public static final long MAN_GETPROPS                  = 8607504787811871279L;
    public static final long MAN_SETPROPS                  = 8607504787811871280L;
    public static final long MAN_RESETPROPS_HELP           = 8607504787811871281L;
    /**
     * Prompt keys used only by promptForWSP, for the web server user and for a password prompt
     * formatted with that user name.
     */
    public static final long MAN_ENTER_WS_USER             = 8607504787811871370L;
    public static final long MAN_ENTER_WS_PASSWORD         = 8607504787811871371L;
    public static final long MAN_UNPUBLISH_HELP            = 8607504787811877729L;
    public static final long MAN_REPUBLISH_HELP	           = 8607504787811877730L;
    
    /**
     * Keys printed in this order by getHelpMessage: element 0 is the heading and the rest follow
     * one per line after a rule line, so the order here is the order shown to the user. Keys
     * defined above but not listed here, such as MAN_IMPORT_HELP or MAN_EXPORT_HELP, are never
     * printed.
     */
    public static final long[] REST_HELP_MESSAGES = {
        7094295313015382202L,
        7094295313015382201L,
        7094295313015382203L,
        7094295313015382205L,
        7094295313015382206L,
        7094295313015382207L,
        MAN_WSAUTH_HELP,
        MAN_WAR_HELP,
        MAN_APP_HELP,                    
        MAN_PROP_HELP,                   
        MAN_VALUE_HELP,                  
        MAN_RESTQUERY_HELP,              
        MAN_DEPLOY_HELP,                 
        MAN_UNDEPLOY_HELP,               
        MAN_LIST_HELP,                   
        MAN_GETDEFS_HELP,                
        MAN_SETDEFS_HELP,                
        MAN_RESETDEFS_HELP,              
        MAN_ENABLE_HELP,                 
        MAN_DISABLE_HELP,                
        MAN_GETSTATS_HELP,               
        MAN_RESETSTATS_HELP,             
        MAN_GETPROPS,                    
        MAN_SETPROPS,                   
        MAN_RESETPROPS_HELP,
        MAN_UNPUBLISH_HELP,
        MAN_REPUBLISH_HELP  
    };
    
    /**
     * Shared static scratch array for message arguments, overwritten by the static helpers
     * (isRemoteSystem, getLocalUser, the prompts, connectEX) each time they report something; main
     * declares its own local argList, which hides this one.
     */
    public static Object[] argList = null;
    

    /**
     * Only prints the help text; every caller in main follows it with its own System.exit.
     */
    public static void printUsage(int exitCode) {
        System.out.println(getHelpMessage());
    }

    /**
     * Runs in a fixed order: read options, check required arguments, build cmdArgs, resolve and
     * encrypt credentials, connect, check the web server authentication mode, send the command,
     * print the formatted reply and exit. Most validation failures end the process with exit code
     * 1. Reaching the end always exits with 0, even when the reply reported a failure.
     */
    public static void main(String[] args) {
        // Names ending in ':' take a value that the switch reads with getOptArg. Several spellings
        // share one code (query/q, help/h, name/i, user/u, host/r), so the switch handles each
        // code once. The list ends with an entry whose name is empty and whose code is 0.
        Getopt.GetoptList[] ourOptlist = new Getopt.GetoptList[] {
            new Getopt.GetoptList("deploy", 240),
            new Getopt.GetoptList("undeploy", 250),
            new Getopt.GetoptList("republish", 700),
            new Getopt.GetoptList("query", 10),
            new Getopt.GetoptList("q", 10), //short form for query
            new Getopt.GetoptList("list", 260),                
            new Getopt.GetoptList("war:", 640),    
            new Getopt.GetoptList("appname:", 270),
            new Getopt.GetoptList("g", 230),
            new Getopt.GetoptList("getstats", 310),  
            new Getopt.GetoptList("resetStats", 320),                                                                        
            new Getopt.GetoptList("enable", 400),                                
            new Getopt.GetoptList("disable", 410),                             
            new Getopt.GetoptList("setprops", 370),                             
            new Getopt.GetoptList("getprops", 360),                             
            new Getopt.GetoptList("prop:", 120),                               
            new Getopt.GetoptList("value:", 330),                                
            new Getopt.GetoptList("getdefaults", 340),                              
            new Getopt.GetoptList("setdefaults", 350),                              
            new Getopt.GetoptList("resetdefaults", 420),                              
            new Getopt.GetoptList("webserverauth:", 490),
            new Getopt.GetoptList("resetprops", 460),
            new Getopt.GetoptList("getlogs", 650),
            new Getopt.GetoptList("start:", 660),          // Start date parameter
            new Getopt.GetoptList("end:", 670),            // End date parameter  
            new Getopt.GetoptList("max:", 680),            // Max param (max # entries)
            new Getopt.GetoptList("file:", 710), //option to upload file            
            new Getopt.GetoptList("service:", 720),
            new Getopt.GetoptList("unpublish", 730),  

            new Getopt.GetoptList("help", 40),
            new Getopt.GetoptList("h", 40),
            new Getopt.GetoptList("name:", 50),            // instance name
            new Getopt.GetoptList("i:", 50),               // instance name
            new Getopt.GetoptList("user:", 60),            // user name
            new Getopt.GetoptList("u:", 60),               // user name
            new Getopt.GetoptList("host:", 90),            // host name
            new Getopt.GetoptList("r:", 90),               // host name
            new Getopt.GetoptList("port:", 100),           // rmi port
            new Getopt.GetoptList("t:", 110),

            new Getopt.GetoptList("", 0),
        };

        // Stays -1 when no command option is given; the command switch then matches nothing,
        // cmdArgs stays null, and main prints the usage error.
        int command = -1;
        String cmdStr = null;
        String instanceName = null;
        String warFileName = null;
        String fileName = null;
        String hostName = null;
        String applName = null;
        String propName = null;
        String propValue = null;
        String startDate = null;
        String endDate = null;
        String max = null;
        Object options = null;
        String serviceName = null;
        int retCode0 = 0;
        int retCode1 = 0;
        String localHostName = "LocalHost";
        String rmiPort = (new Integer(20931)).toString();
        String webServerUserName = null;
        // Empty rather than null so that RestLoginInfo always receives a password string, even
        // when no web server user was given.
        String webServerPassword = "";
        Object restobj = null;
         
        Object restPwd = null;
        Object restCmd = null;
        Object restNS = null;

        System.out.print("\n");
        boolean remoteManagement = false;
        String rest = "REST";
        // Passed to printUsage on usage errors; the process exit status itself comes from the
        // System.exit call that follows.
        int useExitCOde =2;
        // Encrypts both the admin and the web server credentials before they go into RestLoginInfo
        // or to the admin server, so those components only ever see encrypted values.
        crypto cryptUtil = new crypto();
        // Created only so main can use the instance methods and the inherited connection fields;
        // it is the one object that carries host, port and credentials into connectEX.
        RestManClient rmc = new RestManClient();        
        String password = "";

        Object[] cmdArgs = null;

        
          Getopt getopt = new Getopt(args);
               
          int option;
          // Each option either chooses the command (setting command and cmdStr) or records an
          // argument. If several command options are given, the last one wins. cmdStr is later
          // used as the verb in messages, sometimes with "ed" or "d" added.
          while ((option = getopt.getOpt(ourOptlist)) != -1) {

            switch (option) {
                case 10: 
                    command = 10;
                    cmdStr = "query";
                    break;  

                case 240: 
                    command = 240;
                    cmdStr = "deploy";
                    break;

                case 700:
                	command = 700;
                	cmdStr = "republish";
                	break;

                case 730:
                	command = 730;
                	cmdStr = "unpublish";
                	break;
                    
                case 250: 
                    command = 250;
                    cmdStr = "undeploy";
                    break; 

                case 260: 
                    command = 260;
                    cmdStr = "list";
                    break;
                                
                case 640:
                    warFileName = getopt.getOptArg();
                    break;
                    
                case 710:
                    fileName = getopt.getOptArg();
                    break;
                    
                // The application name is checked as soon as it is read. A name that
                // validFriendlyName rejects ends the process with code 1 before any later option
                // is read.
                case 270: 
                    applName = getopt.getOptArg();
                    //checking for validnamespace here
                    if (!rmc.validFriendlyName(applName)) {
                        // This local array hides the static argList for this block only.
                        Object[] argList = new Object[] {applName};
                        System.out.println(UBToolsMsg.getMsg(8607504787811871284L,argList));
                        System.exit(1);
                    }
                    break;

                case 310:
                    command = 310;
                    cmdStr = "get runtime statistics"; 
                    break;                 

                case 320:
                    command = 320;
                    cmdStr = "reset runtime statistics"; 
                    break;                 

                case 120:
                    propName = getopt.getOptArg();
                    break;

                case 330:
                    propValue = getopt.getOptArg();
                    break;                                             
                    
                case 340: 
                    command = 340;
                    cmdStr = "get default properties";
                    break;                    

                case 350: 
                    command = 350;
                    cmdStr = "set default properties";
                    break;                    

                case 360: 
                    command = 360;
                    cmdStr = "get runtime properties";
                    break;     
                    
                case 370: 
                    command = 370;
                    cmdStr = "set runtime properties";
                    break; 
                    
                case 400: 
                    command = 400;
                    cmdStr = "enable";
                    break;                   
                    
                case 410: 
                    command = 410;
                    cmdStr = "disable";
                    break;  
                    
                case 420: 
                    command = 420;
                    cmdStr = "reset default properties";
                    break; 

                case 460: 
                    command = 460;
                    cmdStr = "reset runtime properties";
                    break;                                                                
                                        
                case 490 :
                    webServerUserName = getopt.getOptArg();
                    break;
                
                // Help prints the usage and exits with 0 at once, so no option after it has any
                // effect.
                case 40:
                    printUsage(useExitCOde);
                    System.exit(0);
                    break;

                case 50:
                    instanceName = getopt.getOptArg();
                    break;
                    
                case 60:
                    rmc.m_userName = getopt.getOptArg();
                    break;
                    
                case 63:
                    Object[] argArray = new Object[]{getopt.getOptArg()};
                    System.out.println(UBToolsMsg.getMsg(7094295313015382095L, argArray));
                    printUsage(useExitCOde);
                        System.exit(1);
                    break;
                                
                // Only -host sets remoteManagement. Without it the target counts as local, which
                // later allows a password to be generated for the local user instead of prompting.
                case 90:          // hostname
                    rmc.m_host = getopt.getOptArg();
                    remoteManagement = isRemoteSystem(rmc.m_host);
                    break;
                
                case 100:         // rmi port
                    rmc.m_rmiPort = getopt.getOptArg();
                    break;
                
                case 650:                    
                     command = 650;
                    cmdStr = "get manager/application logs";
                    break;
                    
                case 660 :
                    startDate = getopt.getOptArg();
                    break;
                    
                case 670:
                    endDate = getopt.getOptArg();
                    break;
                    
                case 680:
                    max = getopt.getOptArg();
                    break;                        

                case 720:
                    serviceName = getopt.getOptArg();
                    break;
            }
           } 
        
        /* The instance name is required */
        if (instanceName == null) {
            System.out.println(UBToolsMsg.getMsg(7094295313015382096L));
            printUsage(useExitCOde);
            System.exit(1);
        }
        /* Get the web-server credentials for the user*/
        if (webServerUserName != null) {
            String[] webCreds = promptForWSP(webServerUserName);
            String wsUsername = webCreds[0];
            String wsPswrd = webCreds[1];
            
            webServerUserName = cryptUtil.encrypt(wsUsername);
            webServerPassword = cryptUtil.encrypt(wsPswrd);
        }
        
        // A copy of the application name with spaces sent as "%20" (for example "My App" becomes
        // "My%20App"). Most commands send this copy, while deploy and republish encode applName
        // itself. It is turned back into spaces after the reply so that messages show the typed
        // name.
        String currentFName = (applName != null) ? applName : null;
        if (currentFName != null && currentFName.contains(" ")) {
            currentFName = currentFName.replace(" ", "%20");
        }
        
        // Builds cmdArgs, whose first element is always an Integer command code; the rest depend
        // on the command. Any case that leaves cmdArgs null falls through to the usage error after
        // the switch.
        switch (command) {

            // Deploy only does something when -war is given; otherwise cmdArgs stays null and the
            // usage error follows. The whole WAR is sent in memory as a single byte array.
            case 240 :
            if (warFileName != null) {                            
                File war = new File(warFileName);
                // File.length returns 0 for a missing file. The FileInputStream constructor below
                // then throws FileNotFoundException, and the same "cannot read" message is
                // printed.
                long warLength = war.length(); // value in bytes
                if (applName == null) {
                    // Without -appname the application takes the WAR's file name without its
                    // directory, for example "orders.war".
                    applName = war.getName();
                } 
          
                // The length is cast to int for the array below, so anything above
                // Integer.MAX_VALUE bytes is refused before the cast could wrap around.
                if (warLength > Integer.MAX_VALUE) {
                    System.out.println("File " + warFileName + " is larger than " + Integer.MAX_VALUE + " bytes");
                    System.exit(1);
                }
                
                byte[] file = new byte[(int)warLength];
                int offset = 0;
                int numRead = 0;
                try {
                FileInputStream fis = new FileInputStream(war);
                try {
                // read may return fewer bytes than requested, so the loop continues until the
                // buffer is full or read returns -1 at end of stream.
                while (offset < file.length
                       && (numRead=fis.read(file, offset, file.length-offset)) >= 0) {
                       offset += numRead;
                  }
                } finally {
                // The stream is closed on every path, including when read throws; the catch blocks
                // outside then report the failure.
                fis.close();
                }
                } catch (FileNotFoundException e) {
                    Object[] argArray = new Object[]{"WAR", warFileName};
                    System.out.println(UBToolsMsg.getMsg(8607504787811871283L, argArray));
                    System.exit(1);
                    } catch (IOException e) {     
                    Object[] argArray = new Object[]{"WAR", warFileName};
                    System.out.println(UBToolsMsg.getMsg(8607504787811871283L, argArray));
                    System.exit(1);
                    }
                
                // Encoded here rather than through currentFName because applName may have just
                // been derived from the WAR file name, which can contain spaces.
                if (applName.contains(" ")) {
                    applName = applName.replace(" ", "%20");
                }
                
                // Layout {code, application name, WAR bytes}.
                cmdArgs = new Object[]{new Integer(command),applName,file};
            }
            break;     

            // Republish needs both -file and -appname. If either is missing, cmdArgs stays null
            // and the usage error is shown. A missing file is reported with the same message as a
            // read failure.
            case 700 :
            	if(fileName != null && applName != null) {
            		File file = new File(fileName);
            		if (file.exists()) {
            			byte[] fileBytes;
            			int offset = 0, arrayBase = 1024, length = 0;
            			Hashtable<String, byte[]> files = new Hashtable<String, byte[]>();
            			long len = file.length();
            			fileBytes = new byte[(int) len + 1];
            			// Only the bare file name is sent, for example "a.txt" for "/tmp/a.txt",
            			// together with its contents.
            			String currFileName = file.getName();
            			try {
            				FileInputStream fileInStream = new FileInputStream(file);
            				try {
            				while ((length = fileInStream.read(fileBytes, offset, ((int) len) - offset)) != -1 && offset < len) {
            					offset += length;
            				}
            				} finally {
            					fileInStream.close();
            				}
            			}catch (FileNotFoundException e) {            				
            				Object[] argArray = {"FILE",fileName};
            				System.out.println(UBToolsMsg.getMsg(8607504787811871283L, argArray));
            				System.exit(1);
            			}catch (IOException e) {
            				Object[] argArray = {"FILE",fileName};
            				System.out.println(UBToolsMsg.getMsg(8607504787811871283L, argArray));
            				System.exit(1);
            			}
                        if (applName.contains(" ")) {
                            applName = applName.replace(" ", "%20");
                        }
            			// Layout {code, application name, file name, file bytes}.
            			cmdArgs = new Object[]{new Integer(command), applName,currFileName,fileBytes};
            		}else {
            			Object[] argArray = {"FILE",fileName};
            			System.out.println(UBToolsMsg.getMsg(8607504787811871283L, argArray));
            			System.exit(1);
            		}

            	}
            	break;
            	                        
            // These commands act on one application, so they build arguments only when -appname
            // was given; without it the usage error follows.
            case 250 : 
            case 400 : 
            case 410 : 
            case 460 :
                if (currentFName != null) {
                    cmdArgs = new Object[]{new Integer(command),currentFName};
                }                
                break;                                         

            // For these the application is optional. A null name makes the command apply to the
            // instance itself, and the reply formatting then names instanceName instead.
            case 310 :
            case 320 :
            case 360 :
                cmdArgs = new Object[]{new Integer(command),currentFName};
                break;
                        
            // A query without an application sends code 500 instead of 10, but the reply is still
            // formatted under case 10, because command itself is unchanged.
            case 10: 
                if (currentFName == null) {
                    cmdArgs = new Object[]{new Integer(500)};
                } else {
                    cmdArgs = new Object[]{new Integer(command),currentFName};
                    }
                break;                
                                 
            case 260:
                cmdArgs = new Object[]{new Integer(command)};
                break;
                
            // These act only on the manager instance, so -appname is refused with exit code 1.
            // cmdArgs is set first, but the exit means it is never sent.
            case 340:
            case 420:
                cmdArgs = new Object[]{new Integer(command)};
                if (applName != null) {
                    System.out.println("Invalid Usage: ");
                    System.out.println(cmdStr +  " command cannot be invoked for REST Application");
                    System.out.println("Should be invoked only on REST Manager Instance.");
                    System.exit(1);
                }
                break; 
                
            // Needs both -prop and -value, and like the other default-property commands it is
            // refused when an application is named.
            case 350:
                if (propName != null && propValue != null) {
                    cmdArgs = new Object[]{new Integer(command),propName,propValue};
                }
                if (applName != null) {
                    System.out.println("Invalid Usage: ");
                    System.out.println(cmdStr +  " command cannot be invoked on REST Application");
                    System.out.println("Should be invoked only on REST Manager Instance.");
                    System.exit(1);
                } 
                break; 
                
            // currentFName may be null here, which sets the property on the instance rather than
            // on an application.
            case 370:
                if (propName != null && propValue != null) {
                    // several log entry types are given with ':' and sent with ','
                    if ((propName.equalsIgnoreCase("serviceLogEntryTypes") || 
                            propName.equalsIgnoreCase("logEntryTypes")) && propValue.contains(":")){
                        // For example "-value Error:Info" for logEntryTypes is sent as
                        // "Error,Info". Other properties keep their colons.
                        cmdArgs = new Object[]{new Integer(command),currentFName,propName,propValue.replace(':', ',')};
                    } else {                
                        cmdArgs = new Object[]{new Integer(command),currentFName,propName,propValue};
                    }
                }                
                break;
                
            // Layout {code, application or null, start, end, max}. Any of the last three is null
            // when its option was not given, and the nulls are passed on as they are.
            case 650:
                if (currentFName == null) {
                    cmdArgs = new Object[]{new Integer(command), null, 
                                           startDate, endDate, max};
                } else {
                    cmdArgs = new Object[]{new Integer(command),currentFName,
                                           startDate, endDate, max};
                }
                break;

            // Needs both -appname and -service, and prints "Missing argument" with exit code 1
            // otherwise.
            case 730:
            	if(currentFName != null && serviceName != null ) {
            		if (serviceName.contains(" ")) {
            			serviceName = serviceName.replace(" ", "%20");
            		}
            		cmdArgs = new Object[] {new Integer(command), currentFName, serviceName};
            		// Encoding is applied only to the copy stored in cmdArgs. serviceName is
            		// turned back so the success message shows the name as typed; for example
            		// "Order Svc" is sent as "Order%20Svc" and reported as "Order Svc".
            		if (serviceName.contains("%20")) {
            			serviceName = serviceName.replace("%20", " ");
            		}
            	}
            	else {
            		System.out.println("Missing argument");
            		System.exit(1);
            	}
            	break;
               
            }                                  
            
        // Catches both an unknown or missing command and a known command whose required arguments
        // were absent.
        if (cmdArgs == null) {
            System.out.println(UBToolsMsg.getMsg(7094295313015382097L));
            printUsage(useExitCOde);
            System.exit(1);
        }
      
        // For a local target without -user, the OS login name is used and acctAuthenticate
        // generates its password. If -user names the local user and no password is set yet, a
        // password is generated as well. Remote targets skip this, so their password comes from
        // the prompt below.
        if (!remoteManagement) {
            if (rmc.m_userName == null) {
                rmc.m_userName = getLocalUser();
                rmc.m_password = (new acctAuthenticate()).generatePassword(rmc.m_userName);
            } else {
                if (rmc.m_password == null && rmc.m_userName.equals(getLocalUser())) {
                   rmc.m_password =  (new acctAuthenticate()).generatePassword(rmc.m_userName);
                }
            }
        }
	        
	    // Prompts only for what is still missing; promptForUP asks for the user name only when it
	    // is null.
	    if ((rmc.m_userName == null) || (rmc.m_password == null)) {
	    	String[] login = promptForUP(rmc.m_userName);
	    	rmc.m_userName = login[0];
	    	rmc.m_password = login[1];
	    }
	    
	    // Encryption has to come after prompting and before connectEX, which passes m_userName and
	    // m_password straight to the admin server's connect call.
	    rmc.m_userName = cryptUtil.encrypt(rmc.m_userName);
	    rmc.m_password = cryptUtil.encrypt(rmc.m_password);

	    Object[] argList = null;
            
	    try {        
		// Bundles the encrypted admin and web server credentials; this object goes with every call
		// made through RestManClientHelper.
		restobj = (Object)new RestLoginInfo(rmc.m_userName, rmc.m_password, webServerUserName, webServerPassword);
			
		/* Set webserver credentials if webserver auth is being used */
		if(webServerUserName != null) {
			((RestLoginInfo)restobj).setRestLoginInfo(webServerUserName, webServerPassword);
		}
		      
	        // Shows the URL being contacted; connectEX builds the same URL for its registry
	        // lookup.
	        argList = new Object[] {rmc.createURL() };
	        System.out.println("\n" + UBToolsMsg.getMsg(7094295313015382104L,argList));
	        // Returns null when the admin server cannot be reached, the login fails or no instance
	        // has that display name.
	        IChimeraHierarchy child = rmc.connectEX(instanceName);
	                
	        IYodaRMI child2 = null;
	        // Only an instance that is an IYodaRMI can receive commands. Anything else leaves
	        // child2 null, and main then reports that the instance could not be reached.
	        if(child instanceof IYodaRMI) {
	        	child2 = (IYodaRMI)child;
	        }
	            
	        if (webServerUserName == null) { 
	                
	        	/*
	        	 * Ask the instance for its web server authentication mode:
	        	 * 2 requires a user id, 1 uses the built-in credentials,
	        	 * anything else is a configuration error.
	        	 */
	        		
	        	Object[] wcmd = new Object[1];
	        	// Code 690 asks the instance for its authentication mode, and the reply is parsed
	        	// as an integer. A null reply becomes -1 and counts as a configuration error. A
	        	// non-numeric reply makes parseInt throw, and the outer catch prints the
	        	// instance-failure message.
	        	wcmd[0] = new Integer(690); 

	        	int webServerAuthEnabled = 1;
	        	RestManClientHelper help = new RestManClientHelper();
	        	String result = help.help(child2, (RestLoginInfo)restobj, wcmd);
	        	int retVal = (result == null)? -1:Integer.parseInt(result);

	        	// Worked cases: "2" exits with a hint to use -webserverAuth, "1" installs the
	        	// built-in credentials, "0" goes on with the empty credentials, and "3" or a null
	        	// reply is reported as a configuration error.
	        	if(retVal != -1 && retVal <= 2) {
	        		if (retVal == 2) {	
	        			System.out.println("The application authentication mode requires a user-id.\n" + 
	        					"Use the -webserverAuth option to supply a user-id");
	        			System.exit(1);
	        		} else if(retVal == 1) {
	        			((RestLoginInfo)restobj).setRestLoginInfo("641376246075671164600b021372", 
	        					  "1f4ce9610b270cf7a1a0f263cd24eb");	
	        		}
	        	} else {
	        		System.out.println("Configuration Error. Invalid webServerAuth");
	        		System.exit(1);
	        	}
	        } 

	        String result = "";                                                                  
	                 
	        if (child2 != null) {
	            try {    
	            	result = "";
	            	   
	            	RestManClientHelper help = new RestManClientHelper();
	            	// Sends the prepared cmdArgs with the credentials and returns the reply text,
	            	// which is null when nothing came back.
	            	result = help.help(child2, (RestLoginInfo)restobj, cmdArgs);
	            	// Turns "%20" back into spaces, so "My%20App" is shown as "My App" in the
	            	// success messages below.
	            	if (currentFName != null && currentFName.contains("%20")) {
	            		currentFName = currentFName.replace("%20", " ");
	            	}
	            	// Each command follows the same pattern. A null reply, or one starting with
	            	// ADMINSERVER_FAILURE_STR, gives the generic failure message, with the
	            	// server's reason added after cmdStr when there is one. For example
	            	// "%%Failed:busy" on undeploy reports "undeploy.\nbusy". Otherwise a
	            	// command-specific success message is built.
	            	switch (command) {
                        case 10: // query
                        
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ?
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[]{cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);                                     
                            } else {                
                                argList = new Object[] {result};
                                result = UBToolsMsg.getMsg(8607504787811871219L,argList);                                   
                            }
                            break;
	                            
                        case 240: // deploy
                                
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {
                                // The verb is formed by appending "ed", so "deploy" becomes
                                // "deployed"; the reply text itself names what was deployed.
                                argList = new Object[] {cmdStr+"ed",result};                                    
                                result = UBToolsMsg.getMsg(8607504787811871220L, argList);
                            }
                            break;
                                                                        
                        case 250: // undeploy
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {
                               // Unlike deploy, the success message names the application from the
                               // command line rather than the reply.
                               argList = new Object[] {cmdStr+"ed",currentFName};
                               result = UBToolsMsg.getMsg(8607504787811871220L, argList);
                            }
                            break;
	                                    
                        case 700: // republish
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {
                               argList = new Object[] {cmdStr+"ed",result};
                               result = UBToolsMsg.getMsg(8607504787811871220L, argList);
                            }
                            break;
                            
                        case 730: // unpublish
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {
                               // The success message names the service, using the form with spaces
                               // turned back.
                               argList = new Object[] {cmdStr+"ed",serviceName};
                               result = UBToolsMsg.getMsg(8607504787811871220L, argList);
                            }
                            break;
 
                        case 400: // enable
                        case 410: // disable
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ?
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {
                               // The verb here gets only "d" appended: "enable" becomes "enabled"
                               // and "disable" becomes "disabled".
                               argList = new Object[] {cmdStr+"d",currentFName};
                               result = UBToolsMsg.getMsg(8607504787811871220L, argList);
                            }
                            
                            
                            break;
                                
                        case 260: // list
                                    
                            // An empty reply means the instance has no applications and is checked
                            // before the failure prefix, so it gives the "nothing deployed"
                            // message rather than an error.
                            if ((result == null) || (result.equals(""))) {
                                    argList = new Object[] {instanceName};
                                    result = UBToolsMsg.getMsg(8607504787811871221L, argList);
                                } else  if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                    cmdStr = (result != null) ? 
                                        cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                            cmdStr;
                                    argList = new Object[] {cmdStr};
                                    result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {                    

                                    // The listing is printed on a new line after the instance
                                    // name.
                                    argList = new Object[] {instanceName, "\n"+result};
                                    result = UBToolsMsg.getMsg(8607504787811877430L, argList);
                                }
                            break;

                        case 340: // get defaults
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {
                               argList = new Object[] {"\n" + result};
                               result = UBToolsMsg.getMsg(8607504787811871238L,argList);
                            }
                            break;  
                                
                        case 420: // reset defaults
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {
                               // -appname was rejected earlier for this command, so currentFName
                               // is null here and the message names the instance.
                               String applOrInstancNAme = (currentFName == null) ? instanceName:currentFName;
                               argList = new Object[] {"defaults", applOrInstancNAme};
                               result = UBToolsMsg.getMsg(8607504787811871248L,argList);
                            }
                            break;  
                            
                            
                        case 350: // set defaults
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);
                            } else {
                               // Shares its message with set runtime properties; the first
                               // argument, "default" or "runtime", tells the two apart.
                               argList = new Object[] {"default",propName, propValue};          
                               result = UBToolsMsg.getMsg(8607504787811871239L, argList);
                            }
                            break;

                        case 310: // get statistics
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);            
                            } else {
                                // Names the application when one was given, and the instance
                                // otherwise; the statistics text is set off by blank lines.
                                String instancNAme = (currentFName == null) ? instanceName:currentFName;
                                argList = new Object[] {instancNAme,"\n"+result+"\n"};
                                result = UBToolsMsg.getMsg(8607504787811871240L, argList);
                            }
                            break;

                        case 320: // reset statistics
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);            
                            } else {
                                String instanceNAme = (currentFName == null) ? instanceName:currentFName;
                                argList = new Object[] {instanceNAme};
                                result = UBToolsMsg.getMsg(8607504787811871241L, argList);
                            }
                            break;                            

                        case 360: // get properties
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                cmdStr = (result != null) ? 
                                    cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                        cmdStr;
                                argList = new Object[] {cmdStr};
                                result = UBToolsMsg.getMsg(8607504787811871218L, argList);            
                            } else if(currentFName == null) {
                                argList = new Object[] {instanceName, "\n"+result};
                                result = UBToolsMsg.getMsg(8607504787811871430L, argList);                                    
                            } else {
                                argList = new Object[] {currentFName, "\n"+result};
                                result = UBToolsMsg.getMsg(8607504787811871247L, argList);  
                            }
                            break;

                        case 370: // set properties
                            if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                                    cmdStr = (result != null) ? 
                                            cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                                cmdStr;
                                    argList = new Object[] {cmdStr};
                                    result = UBToolsMsg.getMsg(8607504787811871218L, argList);            
                            } else {
                                argList = new Object[] {"runtime",propName, propValue};
                                result = UBToolsMsg.getMsg(8607504787811871239L, argList);
                            }
                            break;
                            
                        case 460: // reset properties
                        if ((result == null) || (result.startsWith(ADMINSERVER_FAILURE_STR))) {
                            cmdStr = (result != null) ? 
                                cmdStr + ".\n" + rmc.getRequestFailureStr(result) :
                                    cmdStr;
                            argList = new Object[] {cmdStr};
                            result = UBToolsMsg.getMsg(8607504787811871218L, argList);            
                        } else {
                            // Uses the same message as reset defaults, with "properties" in place
                            // of "defaults".
                            String applOrInstancNAme = (currentFName == null) ? instanceName:currentFName;
                            argList = new Object[] {"properties",applOrInstancNAme};
                            result = UBToolsMsg.getMsg(8607504787811871248L, argList);
                        }
                            break;

                        // Commands without their own case, such as get logs, print the reply
                        // exactly as returned.
                        default:
                                    
                            break;
                        }
                    
                      System.out.println(result+"\n");
               } catch (java.lang.Exception e) {
                       e.printStackTrace();
               }                                  
            } else {         
                // Reached when connectEX returned null or a non-IYodaRMI object.
                argList = new Object[] {instanceName };
                System.out.println(UBToolsMsg.getMsg(7094295313015382105L,argList));
            
            }
        } catch(Exception e) {
            // Covers any failure from building credentials onward, including connection errors and
            // a non-numeric authentication-mode reply, with the same message.
            argList = new Object[] {instanceName };
            System.out.println(UBToolsMsg.getMsg(7094295313015382105L,argList));
        }
        
        
        System.exit(0);               
    }

    /**
     * Returns false for "LocalHost" in any case or for this machine's own host name, and true for
     * any other name. For example, "localhost" gives false, and "server2" on a machine named
     * "server1" gives true. If the local name cannot be resolved, or hostName is null, it prints a
     * message and treats the target as local.
     */
    public static boolean isRemoteSystem(String hostName) {
        boolean flag = true;
        try {
            String localhost = InetAddress.getLocalHost().getHostName();
    
            if (hostName.equalsIgnoreCase("LocalHost") || localhost.equalsIgnoreCase(hostName)) {
                flag = false;
            }
        } catch (Exception e) {
            argList = new Object[] {""};
            System.out.println(UBToolsMsg.getMsg(7094295313015382106L,argList));
            flag = false;
        } 
        return flag;                                          
    }
    
    /**
     * Reads the user.name system property. If reading it throws, it prints the error and returns
     * null, which then goes to acctAuthenticate as the user name.
     */
    public static String getLocalUser() {
        String loginName = null;
    
        try {
            loginName = java.lang.System.getProperty("user.name");
        } catch (Exception e) {
            argList = new Object[] {e.toString()};
            System.out.println(UBToolsMsg.getMsg(7094295313015382107L,argList));
        }
          
        return loginName;
    }
    
    /**
     * The same single argument, the product label, is passed to every line, so only lines with a
     * placeholder use it. getMsgStripCode is used to build the message text for each key.
     */
    public static String getHelpMessage () {
        StringBuffer buff = new StringBuffer();
        Object[] formatArgs = null;
        formatArgs = new Object[1];
    
        formatArgs[0] = "AppServer REST Adapter";
        buff.append(UBToolsMsg.getMsgStripCode(REST_HELP_MESSAGES[0], formatArgs) + "\n");
        buff.append(
            "========================================================================\n");
        for (int i = 1; i < REST_HELP_MESSAGES.length; i++) {
            buff.append(UBToolsMsg.getMsgStripCode(REST_HELP_MESSAGES[i], formatArgs) + "\n");
        }    
        return buff.toString();
    }

    
    /**
     * Returns {user, password}. A user name is read only when none is given: at most 50 bytes are
     * read from standard input, the unused zero bytes and the newline are removed by trim, so
     * typing "admin" gives "admin". Longer input is cut at 50 bytes. The password comes from the
     * native prompt in acctAuthenticate. An element stays null if its read fails.
     */
    public static String[] promptForUP(String userName) {
        byte [] buffer = new byte[50];
        
        String typedUser =  null;
        String passwordPrompt = null;
        String passwd = null;
        String[] strings = new String[2];
        
        int loc = 0;
        if (userName == null) {
            System.out.print(UBToolsMsg.getMsgStripCode(7094295313015382108L));
            try {
                System.in.read(buffer);
                loc = buffer.length;
                typedUser = new String(buffer);
                strings[0] = typedUser.trim();
            } catch (Exception e) {
                System.out.println("Error reading standard input " + e.getMessage());
                argList = new Object[] {e.getMessage()};
                System.out.println(UBToolsMsg.getMsg(7094295313015382109L,argList));
            }
        } else {
            strings[0] = userName;
        }
       
        argList = new Object[]{strings[0]};
        passwordPrompt = UBToolsMsg.getMsgStripCode(7094295313015382110L, argList);
        acctAuthenticate authenticator = new acctAuthenticate();
        try {
            strings[1] = (authenticator.passwdPromptJNI(passwordPrompt)).trim();
           
        } catch (Exception e) {
            argList = new Object[] {e.getMessage()};
            System.out.println(UBToolsMsg.getMsg(7094295313015382109L,argList));
        }
        return strings;      
    }
    
    /**
     * Works like promptForUP but uses the web server prompt keys. main always passes a user name,
     * so in practice only the password is prompted.
     */
    public static String[] promptForWSP(String userName) {
    	byte [] buffer = new byte[50];

        String typedUser =  null;
        String passwordPrompt = null;
        String passwd = null;
        String[] strings = new String[2];
        
        int loc = 0;
        if (userName == null) {
        	System.out.print(UBToolsMsg.getMsgStripCode(MAN_ENTER_WS_USER));
            try {
                System.in.read(buffer);
                loc = buffer.length;
                typedUser = new String(buffer);
                strings[0] = typedUser.trim();
            } catch (Exception e) {
                argList = new Object[] {e.getMessage()};
                System.out.println(UBToolsMsg.getMsg(7094295313015382109L,argList));
            }
        } else {
            strings[0] = userName;
        }

        argList = new Object[]{strings[0]};
        passwordPrompt = UBToolsMsg.getMsgStripCode(MAN_ENTER_WS_PASSWORD, argList);
        acctAuthenticate authenticator = new acctAuthenticate();
        try {
            strings[1] = (authenticator.passwdPromptJNI(passwordPrompt)).trim();

        } catch (Exception e) {
            argList = new Object[] {e.getMessage()};
            System.out.println(UBToolsMsg.getMsg(7094295313015382109L,argList));
        }
        return strings;
    }


    /**
     * Sets a security manager, looks up the admin connection, logs in with the current m_userName
     * and m_password, and then searches the children of each hierarchy root for a display name
     * exactly equal to name. It returns the first match and prints a message when it returns null
     * for a lookup or login failure.
     */
    protected IChimeraHierarchy connectEX(String name) {
        IChimeraHierarchy root = null;
        IChimeraHierarchy managedInstance = null;
        Enumeration instances = null;
        String mgrURL = null;
        // Interface name used as the plugin type key when asking the admin stub for the hierarchy
        // roots.
        String ROOT = "com.galletro.chimera.common.IChimeraHierarchy";

        // Cleared so that a failed lookup leaves null instead of an earlier stub.
        m_adminConStub = null;
        mgrURL = createURL();

        int k = 0;

        try {

            // create the security manager
            System.setSecurityManager (new RMISecurityManager ());
            
            // The cast fails if lookupService returns the bare registry because the URL has no
            // service name. The generic catch then reports the URL, and the method returns null.
            m_adminConStub = (IAdminServerConnection)lookupService(mgrURL);
        } catch (UnknownHostException anerr) {
            argList = new Object[] {m_host};
            System.err.println(UBToolsMsg.getMsg(7094295313015382391L,argList));
        } catch (Exception e) {
            argList = new Object[] {mgrURL};
            System.err.println(UBToolsMsg.getMsg(7094295313015382111L,argList));
            return managedInstance;
        }
        if (name != null) {
            try {
                m_adminStub = m_adminConStub.connect(m_userName, m_password);
                if (m_adminStub != null) {
                    Vector roots = m_adminStub.getPlugins(ROOT);
                    argList = new Object[] {name };
                    System.out.println(UBToolsMsg.getMsg(7094295313015382112L,argList));
                    for (k = 0; k < roots.size(); k++) {
                        root = (IChimeraHierarchy) roots.elementAt(k);
                        instances = root.getChildren();
                        if (instances != null) {
                            while (instances.hasMoreElements()) {
                                // managedInstance is reset to null after each mismatch, so a
                                // non-null value after the inner loop means a match was found, and
                                // the outer loop also stops at the first match.
                                managedInstance = (IChimeraHierarchy) 
                                        instances.nextElement(); 
                                String temp = managedInstance.getDisplayName();
                                if (name.equals(temp)) {
                                    break;
                                }
                                managedInstance = null;
                            }
                            if (managedInstance != null) {
                                break;
                            }
                        }
                    }
                } else {
                    // A null admin stub means the login was refused, so nothing is searched.
                    System.err.println(UBToolsMsg.getMsgStripCode(7094295313015382352L));
                    return null;
                }
            } catch (Exception bterr1) {
                argList = new Object[] {name};
                System.out.println(
                        UBToolsMsg.getMsg(7094295313015382113L,argList));
                return null;
            }
        }
        return managedInstance;
    }
    
    /**
     * Returns false when the name splits into more than one token on any of the listed characters.
     * "orders" and "My App" pass, since spaces are not delimiters. "a.b" fails. ".orders" passes,
     * because leading and trailing delimiters create no extra token. The empty string, with zero
     * tokens, also passes.
     */
    public boolean validFriendlyName(String fName) {
        // a name split into several tokens by any of these characters is rejected
        StringTokenizer st = new StringTokenizer(fName,":;,.<>[]{}|=+()*&^%$#@!`~?\\'\"/");
        if (st.countTokens() > 1 ) {
            return false;
        } 
        
        return true;
    }
    
    public String getRequestFailureStr(String result) {       
        // Precondition: result starts with ADMINSERVER_FAILURE_STR, which every caller in main
        // checks first; for example "%%Failed:denied" gives "denied".
        return result.substring(ADMINSERVER_FAILURE_STR.length());
    }
    
    /**
     * Returns true only when resp contains the phrase including its surrounding spaces. A null
     * resp makes indexOf throw, which is caught, so loc stays -1 and the result is false.
     */
    public boolean webServerAuthFailure(String resp) {
        int loc = -1;
        /*
         * Catches the case of a null resp.
         */
        try {
        	loc = resp.indexOf(" WEB SERVER AUTHENTICATION FAILURE ");
        }catch(NullPointerException exception){}

        if(loc != -1) {
        	return true;
        }
        return false;
    }


    /**
     * Takes host, port and service name from the URL, connects to the RMI registry at that host
     * and port, and looks the service up by name.
     */
    private static Remote lookupService(String srvURLStr)
            throws MalformedURLException, RemoteException,
                   NotBoundException {
        PscURLParser srvURL = new PscURLParser(srvURLStr);
        srvURL.setScheme(null); // only host, port and service are needed here
        String host = srvURL.getHost();
        int port = srvURL.getPort();
        String name = srvURL.getService();

        // getRegistry only builds a local reference and does not contact the registry, so an
        // unreachable host or wrong port shows up as a RemoteException from lookup.
        Registry registry = LocateRegistry.getRegistry(host, port);

        /*
         * return the registry if service name is not specified
         */
        if (name == null) {
            // With no service name the registry itself is returned; the caller's cast to
            // IAdminServerConnection then fails, and connectEX reports the URL as unreachable.
            return registry;
        }
        return registry.lookup(name);
    }


}
