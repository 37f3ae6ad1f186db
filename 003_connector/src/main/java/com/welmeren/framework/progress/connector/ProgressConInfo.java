package com.welmeren.framework.progress.connector;

/**
 * Essa classe guarda as informacoes da conexao com o Progress.
 * 
 */
public class ProgressConInfo implements Cloneable {

    /**
     * companyId: id da empresa
     * userName: usuario logado no sistema
     * xWelmerenApp: chave para identificar o sistema
     * xWelmerenAlias: Alias do ambiente onde sera conectado
     * dbHistId, id do banco de dados historico para ser utilizado
     * programName: nome do programa que sera executado
     * programType: tipo do programa (ex: report)
     */
    private String companyId;
    private String userName;
    private String xWelmerenApp;
    private String xWelmerenAlias;
    private String dbHistId;
    private String programName;
    private String programType;
    /**
     * Only the six-argument constructor or setAppServer fills this field; every other constructor
     * leaves it null.
     */
    private String appServer;

    /**
     * Header names under which the app code and server alias are sent; the matching values live in
     * xWelmerenApp and xWelmerenAlias.
     */
    public static final String X_WELMEREN_APPCODE = "x-welmeren-appcode";
    public static final String X_WELMEREN_ALIAS = "x-welmeren-server-alias";

    /**
     * Every field starts null; the other constructors fill a prefix of the arguments and leave
     * xWelmerenApp and xWelmerenAlias null, which only their setters change.
     */
    public ProgressConInfo() {

    }

    public ProgressConInfo(String userName) {
        this.userName = userName;
    }

    public ProgressConInfo(String userName, String companyId) {
        this.userName = userName;
        this.companyId = companyId;
    }

    public ProgressConInfo(String userName, String companyId, String dbHistId) {
        this.userName = userName;
        this.companyId = companyId;
        this.dbHistId = dbHistId;
    }

    /**
     * Same arity as no other constructor, so passing four strings fills programName and
     * programType, not dbHistId.
     */
    public ProgressConInfo(String userName, String companyId, String programName, String programType) {
        this.userName = userName;
        this.companyId = companyId;
        this.programName = programName;
        this.programType = programType;
    }

    public ProgressConInfo(String userName, String companyId, String dbHistId, String programName,
            String programType) {
        this.userName = userName;
        this.companyId = companyId;
        this.dbHistId = dbHistId;
        this.programName = programName;
        this.programType = programType;
    }

    public ProgressConInfo(String userName, String companyId, String dbHistId, String programName,
            String programType, String appServer) {
        this.userName = userName;
        this.companyId = companyId;
        this.dbHistId = dbHistId;
        this.programName = programName;
        this.programType = programType;
        this.appServer = appServer;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getxWelmerenApp() {
        return xWelmerenApp;
    }

    public void setxWelmerenApp(String xWelmerenApp) {
        this.xWelmerenApp = xWelmerenApp;
    }

    public String getxWelmerenAlias() {
        return xWelmerenAlias;
    }

    public void setxWelmerenAlias(String xWelmerenAlias) {
        this.xWelmerenAlias = xWelmerenAlias;
    }

    public String getDbHistId() {
        return dbHistId;
    }

    public void setDbHistId(String dbHistId) {
        this.dbHistId = dbHistId;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public String getAppServer() {
        return appServer;
    }

    public void setAppServer(String appServer) {
        this.appServer = appServer;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", and every field, including userName, is included,
        // so log output carries these values.
        return "companyId=" + companyId + ", userName=" + userName + ", xWelmerenApp=" + xWelmerenApp
                + ", xWelmerenAlias=" + xWelmerenAlias + ", dbHistId=" + dbHistId + ", programName="
                + programName + ", programType=" + programType + ", appServer=" + appServer;
    }

    @Override
    public ProgressConInfo clone() {
        try {
            // Shallow copy: since every field is an immutable String, changing a setter on the
            // copy never alters the original.
            return (ProgressConInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because this class implements Cloneable, so Object.clone cannot throw
            // here.
            throw new AssertionError(e); // never happens
        }
    }

}
