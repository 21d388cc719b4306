package com.comscore;

/*
 * Stand-in for the audience-measurement SDK (an outside metrics service that cannot be had here):
 * only the members ComScoreHelper calls. Calls are recorded in memory and nothing is sent.
 */
public class Configuration {
    private final java.util.List<PublisherConfiguration> clients = new java.util.ArrayList<>();
    public void addClient(PublisherConfiguration client) { clients.add(client); }
    public java.util.List<PublisherConfiguration> getClients() { return clients; }
}
