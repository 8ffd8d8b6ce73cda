package hec2.wat.plugin.vcs;

/**
 * Where a project's version control repository is reached: host, port, repository path and
 * user. A plain holder; WatProject reads and writes the fields as the project file's Host, Port,
 * Path and User keys.
 */
public class ConnectionInfoData
{
    public String host;

    public int port;

    public String path;

    public String user;
}
