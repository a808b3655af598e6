/*
 * Resolves a host into an array of addresses plus a port, and keeps a cursor so callers can step
 * through the addresses with hasNextAddress, advance and getCurrentAddress. If a ServerConfig is
 * given, its host and port replace the host and port arguments. The static factories return null
 * for a null or empty host.
 */
package com.baidu.zeus.media.localserver;

import com.baidu.cyberplayer.core.ServerConfig;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostAddressList implements Cloneable{
	private ServerConfig config;
	private String host;
	private int port;
	private InetAddress[] addresses;
	/**
	 * Position in addresses of the current address. It starts at 0 and only advance moves it.
	 */
	int index;
	
	public ServerConfig getConfig() {
		return config;
	}

	public boolean hasConfig(){
		return null != this.config;
	}
	
	/**
	 * With a config, the address array and port arguments are ignored and host stays null, so
	 * getHost returns null.
	 */
	public HostAddressList(InetAddress addresses[], int port, ServerConfig config) throws UnknownHostException{
		try {
			if(config == null){
				this.addresses = addresses;
				this.port = port;
				this.index = 0;
			}else{
				this.config = config;
				this.addresses = InetAddress.getAllByName(this.config.getHost());
				this.port = config.getPort();
			}
		} catch (NumberFormatException e) {
			this.port = 80;
			e.printStackTrace();
		}
	}
	
	/**
	 * For example "media:8080" resolves "media" with port 8080, and "media" alone gets port 80. A
	 * negative port becomes 80. A non-numeric port such as "media:abc" also falls to 80 through
	 * the catch, after the addresses are already resolved.
	 */
	private HostAddressList(String host, ServerConfig config) throws UnknownHostException{
		try {
			if(config != null){
				this.config = config;
				this.addresses = InetAddress.getAllByName(this.config.getHost());
				this.port = config.getPort();
			}else{
				this.host = host;
				this.index = 0;
				// host may carry an optional ":port" suffix
				String []parts = this.host.split(":");
				this.addresses = InetAddress.getAllByName(parts[0]);
				if(parts.length >= 2){
					final int p = Integer.parseInt(parts[1]);
					this.port = p < 0 ? 80 : p;
				}else{
					this.port = 80;
				}
			}
		} catch (NumberFormatException e) {
			this.port = 80;
			e.printStackTrace();
		}
	}
	
	/**
	 * The host is stored even when the config supplies the addresses, so getHost still returns the
	 * argument.
	 */
	private HostAddressList(String host, int port, ServerConfig config) throws UnknownHostException{
		this.host = host;
		if(config != null){
			this.config = config;
			this.addresses = InetAddress.getAllByName(this.config.getHost());
			this.port = config.getPort();
		}else{
			this.index = 0;
			this.addresses = InetAddress.getAllByName(this.host);
			this.port = port < 0 ? 80 : port;
		}
	}
	public static HostAddressList fromHost(String host, ServerConfig config) throws UnknownHostException {
		HostAddressList hol = null;
		if(host != null && host.length() > 0){
			hol = new HostAddressList(host, config);
		}
		return hol;
	}
	public static HostAddressList fromHostAndPort(String host, int port, ServerConfig config) throws UnknownHostException {
		HostAddressList hol = null;
		if(host != null && host.length() > 0){
			hol = new HostAddressList(host, port, config);
		}
		return hol;
	}
	
	public static HostAddressList fromAddresses(InetAddress addresses[], int port, ServerConfig config) throws UnknownHostException{
		return new HostAddressList(addresses, port, config);
	}
	
	/**
	 * True exactly when index + 1 < addresses.length. With 3 addresses, index 1 gives true and
	 * index 2 gives false.
	 */
	public boolean hasNextAddress(){
		int n = this.index + 1;
		boolean flag = false;
		for(int i = 0; i < this.addresses.length; i++){
			if(i == n){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * No bounds check, so callers must confirm hasNextAddress first or getCurrentAddress will
	 * index past the array.
	 */
	public void advance(){
		this.index++;
	}
	
	public InetAddress getCurrentAddress(){
		return this.addresses[this.index];
	}
	
	public int getPort(){
		return this.port;
	}
	
	@Override
	public String toString(){
		final StringBuilder sb = new StringBuilder();
		sb.append(" index = " + this.index);
		sb.append(" port = " + this.port);
		sb.append(" current address = " + this.addresses[index].getHostAddress());
		sb.append(" all address : ");
		for(InetAddress a : this.addresses){
			sb.append(a.getHostAddress() + " ");
		}
		return sb.toString();
	}

	public String getHost() {
		return host;
	}
	
	/**
	 * Object.clone gives a shallow copy. It shares the addresses array and config but has its own
	 * index, so advancing the copy leaves the original's cursor alone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
