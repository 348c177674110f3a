// Stand-in for the IBM i host that 009_elratia's agent upload wizard (HSFTPClient, FTPPropertiesDA)
// uploads to. The IBM i itself is not rebuilt: this is Apache FtpServer on 127.0.0.1 serving a
// folder that plays the host's file systems (QSYS.LIB/<LIB>.LIB/<OBJ>.<TYPE> and the IFS), with
// the commands the wizard sends added: SITE namefmt/listfmt, TYPE E and RCMD (see ClCommands).
// The sign-on accepts the one user and password given on the command line.
package local.stub.ibmi;

import java.io.File;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class IbmiFtpHost {
    private final FtpServer server;
    private final ListenerFactory listener = new ListenerFactory();

    /**
     * @param root the folder that holds the host's files
     * @param port the port to listen on, 0 for any free one
     * @param jobLogFile the QTEMP file the session's job log is kept in
     */
    public IbmiFtpHost(File root, int port, String user, String password, String jobLogFile) throws Exception {
        ClCommands cl = new ClCommands(root, jobLogFile);
        new File(root, "QSYS.LIB/QTEMP.LIB").mkdirs();

        FtpServerFactory factory = new FtpServerFactory();
        CommandFactoryFactory commands = new CommandFactoryFactory();
        commands.addCommand("RCMD", cl.rcmd());
        commands.addCommand("SITE", cl.site());
        commands.addCommand("TYPE", cl.type());
        factory.setCommandFactory(commands.createCommandFactory());

        listener.setServerAddress("127.0.0.1");
        listener.setPort(port);
        factory.addListener("default", listener.createListener());

        BaseUser u = new BaseUser();
        u.setName(user);
        u.setPassword(password);
        u.setHomeDirectory(root.getAbsolutePath());
        u.setAuthorities(java.util.Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(u);
        server = factory.createServer();
    }

    public void start() throws Exception {
        server.start();
    }

    public int getPort() {
        return listener.getPort() == 0 ? ((org.apache.ftpserver.impl.DefaultFtpServer) server).getListener("default").getPort() : listener.getPort();
    }

    public void stop() {
        server.stop();
    }

    /** Arguments: root-folder port user password [job-log-file]. */
    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("Usage: IbmiFtpHost <root folder> <port> <user> <password> [job log file, default INSTLOG]");
            System.exit(2);
        }
        IbmiFtpHost host = new IbmiFtpHost(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3],
                args.length > 4 ? args[4] : "INSTLOG");
        host.start();
        System.out.println("IBM i FTP stand-in listening on 127.0.0.1:" + host.getPort() + ", files in " + new File(args[0]).getAbsolutePath());
    }
}
