package com.galletro.ubroker.util;

/*
 * The command codes that every tool understands; each tool's own commands (IRestCmdConst) lie
 * above GENERIC_CMD_MAX.
 */
public interface IToolCmdConst
{
   // service control, handled by the plug-in's base remote object
   public static final int START_SVC        =   1;
   public static final int STOP_SVC         =   2;
   public static final int PING_SVC         =   3;

   /** Upper limit (exclusive) of the generic commands */
   public static final int GENERIC_CMD_MAX  =  50;

   // tool instance management
   public static final int ADD_NEW_GUI_TOOL =  103;
   public static final int REMOVE_GUI_TOOL  =  104;
}
