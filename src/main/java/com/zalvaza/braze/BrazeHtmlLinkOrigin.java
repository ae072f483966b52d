package com.zalvaza.braze;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/** The http(s) scheme, host and port that a tapped link must share with an HTML message's origin. */
final class BrazeHtmlLinkOrigin
{
    private final String scheme;
    private final String host;
    private final int port;

    private BrazeHtmlLinkOrigin(URI uri)
    {
        this.scheme = uri.getScheme().toLowerCase(Locale.ROOT);
        this.host = uri.getHost().toLowerCase(Locale.ROOT);
        // Without an explicit port, the scheme's default applies, so https://a and https://a:443 match.
        this.port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(this.scheme) ? 443 : 80);
    }

    /** Returns null for a missing, blank or malformed origin, or one that is not http(s) with a host. */
    static BrazeHtmlLinkOrigin parse(String origin)
    {
        URI uri = toHttpUri(origin);
        return uri == null ? null : new BrazeHtmlLinkOrigin(uri);
    }

    boolean matches(String url)
    {
        URI uri = toHttpUri(url);
        if (uri == null)
        {
            return false;
        }
        BrazeHtmlLinkOrigin other = new BrazeHtmlLinkOrigin(uri);
        return scheme.equals(other.scheme) && host.equals(other.host) && port == other.port;
    }

    private static URI toHttpUri(String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            URI uri = new URI(value.trim());
            String scheme = uri.getScheme();
            boolean http = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
            return http && uri.getHost() != null ? uri : null;
        }
        catch (URISyntaxException exception)
        {
            return null;
        }
    }
}
