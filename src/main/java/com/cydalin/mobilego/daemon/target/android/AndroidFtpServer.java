package com.cydalin.mobilego.daemon.target.android;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Environment;

import com.cydalin.mobilego.daemon.ConnectionType;
import com.cydalin.mobilego.daemon.target.FtpServer;
import com.cydalin.mobilego.daemon.util.MobileGoLog;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.Collections;

/**
 * Serves the external storage over FTP (Apache FtpServer) to anonymous users, with write access,
 * on the command port and one passive data port. Apache FtpServer speaks UTF-8 on the command
 * connection whatever charset the request names.
 */
public class AndroidFtpServer implements FtpServer {
    private final Context context;
    private org.apache.ftpserver.FtpServer server;
    private int cmdPort;
    private String host = "127.0.0.1";

    public AndroidFtpServer(Context context) {
        this.context = context;
    }

    @Override
    public boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public synchronized boolean start(int cmdPort, int dataPort, String charset) {
        if (isRunning()) {
            return false;
        }
        try {
            FtpServerFactory serverFactory = new FtpServerFactory();
            ListenerFactory listener = new ListenerFactory();
            listener.setPort(cmdPort);
            DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
            data.setPassivePorts(String.valueOf(dataPort));
            listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
            serverFactory.addListener("default", listener.createListener());

            ConnectionConfigFactory connections = new ConnectionConfigFactory();
            connections.setAnonymousLoginEnabled(true);
            serverFactory.setConnectionConfig(connections.createConnectionConfig());

            BaseUser user = new BaseUser();
            user.setName("anonymous");
            user.setHomeDirectory(Environment.getExternalStorageDirectory().getAbsolutePath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            UserManager users = new PropertiesUserManagerFactory().createUserManager();
            users.save(user);
            serverFactory.setUserManager(users);

            org.apache.ftpserver.FtpServer ftp = serverFactory.createServer();
            ftp.start();
            server = ftp;
            this.cmdPort = cmdPort;
            MobileGoLog.verbose("FtpServer: started on " + cmdPort + "/" + dataPort + ", charset " + charset);
            return true;
        } catch (FtpException e) {
            MobileGoLog.logException("FtpServer.start", e);
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public void applyConnectionType(ConnectionType type) {
        host = "127.0.0.1";
        if (type == ConnectionType.WiFi) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            int ip = wifi == null ? 0 : wifi.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                host = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
            }
        }
    }

    @Override
    public synchronized String getAddress() {
        return isRunning() ? "ftp://" + host + ":" + cmdPort + "/" : null;
    }

    @Override
    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return server != null && !server.isStopped();
    }
}
