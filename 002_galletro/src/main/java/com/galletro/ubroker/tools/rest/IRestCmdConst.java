package com.galletro.ubroker.tools.rest;

import com.galletro.ubroker.util.IToolCmdConst;

/*
 * This interface encapsulates the REST command type, low & high limits constants
 */
public interface IRestCmdConst extends IToolCmdConst
{
   // REST commands
   public static final int REST_CMD_MIN   =   200;

   /**
    * Command codes run from REST_CMD_MIN upward; a new command takes the next unused value, below
    * REST_CMD_MAX.
    */
   public static final int PING_REST    =   200;
   public static final int DEPLOY_WS    =   201;
   public static final int ENABLE_WS    =   202;
   public static final int DISABLE_WS    =   203;
   public static final int QUERY_WS   =   204;
   public static final int TEST_WS   =   205;
   public static final int GET_RT_STATS = 206;
   public static final int RESET_RT_STATS = 207;
   public static final int GET_RT_DEFAULTS = 208;
   public static final int UPDATE_RT_DEFAULTS = 209;   
   public static final int UPDATE_ONE_RT_DEFAULT = 210;
   public static final int RESET_RT_DEFAULTS = 211;
   public static final int GET_RT_PROPERTIES = 212;
   public static final int UPDATE_RT_PROPERTIES = 213;
   public static final int UPDATE_ONE_RT_PROP = 214;
   public static final int RESET_RT_PROPERTIES = 215;

   public static final int UNDEPLOY_WS   =   216;
   public static final int LIST_WS   =   217;
   
   public static final int GET_LOGS       =   218;
   public static final int GET_LOG_OFFSET =   219;
   
   public static final int QUERY_REST      =  220;
   public static final int QUERY_WEBAUTH   =  221;
   
   /** Republish the Web Service into its webapp */
   public static final int REPUBLISH_WS 	= 222;
   /** Unpublish the Web service from its webapp */
   public static final int UNPUBLISH_WS 	= 223;
   
   /** Upper limit of the REST command range */
   public static final int REST_CMD_MAX   =   388;

}
