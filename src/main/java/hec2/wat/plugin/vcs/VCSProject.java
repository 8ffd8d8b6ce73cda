package hec2.wat.plugin.vcs;

/**
 * A project that keeps version control settings: its repository root and the connection to the
 * repository.
 */
public interface VCSProject
{
    ConnectionInfoData getConnectionInfo();

    void setConnectionInfo(ConnectionInfoData connectionInfo);

    /**
     * @return the project's folder in the repository
     */
    String getRepositoryRoot();

    void setRepositoryRoot(String repositoryRoot);

    /**
     * @return true when the project's own connection info is used
     */
    boolean hasProjectConnectionInfo();

    void setHasProjectConnectionInfo(boolean hasConnectionInfo);
}
