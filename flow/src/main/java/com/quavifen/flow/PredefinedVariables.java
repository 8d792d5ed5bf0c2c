/*
 * Declares a fixed tree of predefined flow variables. Each node carries a parent, an identifier, a
 * datatype, a visibility and an access mode. The tree is built once, when the interface constant
 * FLOW is created. The root's field initializers create its direct children, and each composite
 * child (messages, connections, entries, values, metrics) builds its own sub-nodes in its
 * constructor, passing itself as parent. Composite nodes mostly hand their own visibility down to
 * the children they build, so a message built with ERROR visibility yields version, content,
 * headers and values that are also ERROR-visible.
 */
package com.quavifen.flow;

public interface PredefinedVariables
{
    /**
     * Only REQUEST, CLIENT, TARGET and PROXY are declared with their concrete types; RESPONSE,
     * ERROR, MESSAGE and the client and target messages are declared as PredefinedVariable, so
     * reaching their headers or content through these fields needs a cast.
     */
    static class Flow extends PredefinedVariable {

        /**
         * Field initializers run after the superclass constructor and in declaration order, so the
         * this passed as parent is already an initialized PredefinedVariable.
         */
        public final PredefinedVariable STATE = new PredefinedVariable(this, "state", Datatype.INTEGER, Visibility.ALWAYS, Access.READ_ONLY);

        public final PredefinedVariable IS_ERROR = new PredefinedVariable(this, "is.error", Datatype.BOOLEAN, Visibility.ALWAYS, Access.READ_ONLY);
        
        public final Request REQUEST = new Request(this, "request");                
        
        public final PredefinedVariable RESPONSE = new Response(this, "response");
        
        /**
         * Unlike error.state, error.message is READ_WRITE, though both are visible only under
         * ERROR.
         */
        public final PredefinedVariable ERROR_MESSAGE = new PredefinedVariable(this, "error.message", Datatype.STRING, Visibility.ERROR, Access.READ_WRITE);
        
        public final PredefinedVariable ERROR_STATE = new PredefinedVariable(this, "error.state", Datatype.STRING, Visibility.ERROR, Access.READ_ONLY);
        
        /**
         * Error passes ERROR visibility through Response into AbstractMessage, so every
         * sub-variable of error is ERROR-visible, while a plain Response gets TARGET_RESPONSE.
         */
        public final PredefinedVariable ERROR = new Error(this, "error");
        
        /**
         * Message uses ALWAYS visibility for the node and all of its sub-variables.
         */
        public final PredefinedVariable MESSAGE = new Message(this, "message");
        
        /**
         * client.request and target.request are built as Request and so are ALWAYS visible
         * throughout, whereas client.response and target.response take the Response default of
         * TARGET_RESPONSE.
         */
        public final PredefinedVariable CLIENT_REQUEST = new Request(this, "client.request");

        public final PredefinedVariable CLIENT_RESPONSE = new Response(this, "client.response");
        
        /** the metadata of the client node prescribes PROXY_REQUEST visibility
          * for both the node itself and its children.
          */        
        public final ConnectionVariable CLIENT = new ConnectionVariable(this, "client", Visibility.PROXY_REQUEST, Visibility.PROXY_REQUEST);
        
        public final PredefinedVariable TARGET_REQUEST = new Request(this, "target.request");        

        public final PredefinedVariable TARGET_RESPONSE = new Response(this, "target.response");

        /**
         * The target node is TARGET_REQUEST, but the connection details its superclass builds are
         * TARGET_RESPONSE.
         */
        public final TargetVariable TARGET = new TargetVariable(this);

        public final ProxyVariable PROXY = new ProxyVariable(this);
        
        /**
         * The root goes through a four-argument superclass constructor with a null first argument
         * and no identifier, unlike every other node here, which passes a parent and an
         * identifier; FLOW below is the instance built this way.
         */
        protected Flow() {
            super(null, Datatype.OBJECT, Visibility.PROXY_REQUEST, Access.READ_ONLY);
        }                
    }
    
    /* -----------------------------------------------------------------------------------
     * concrete implementations of abstract elements follows.
     * -----------------------------------------------------------------------------------
     */    
    
    static class Message extends AbstractMessage {
        public Message(PredefinedVariable parent, String identifier) {
            super(parent, identifier, Visibility.ALWAYS);
        }        
    }
    
    /**
     * Reuses Response's three-argument constructor only to swap in ERROR visibility.
     */
    static class Error extends Response {
        public Error(PredefinedVariable parent, String identifier) {
            super(parent, identifier, Visibility.ERROR);
        }        
    }
        
    static class Response extends AbstractMessage {

        /**
         * Without an explicit visibility a response and its sub-variables are TARGET_RESPONSE.
         */
        public Response(PredefinedVariable parent, String identifier) {
            super(parent, identifier, Visibility.TARGET_RESPONSE);
        }
        
        public Response(PredefinedVariable parent, String identifier, Visibility visibility) {
            super(parent, identifier, visibility);
        }

    }
            
    /**
     * Request has no visibility overload, so every request node and its sub-variables are ALWAYS.
     */
    static class Request extends AbstractMessage {

        public Request(PredefinedVariable parent, String identifier) {
            super(parent, identifier, Visibility.ALWAYS);
        }
        
    }    
    
    /** Base entity for all things message that encompasses a version,
      * content, headers, queryparams and a transportid.
      */
    static class AbstractMessage extends PredefinedVariable {
        
        public final PredefinedVariable VERSION;

        public final PredefinedVariable CONTENT;

        public final PredefinedVariable FORMSTRING;

        public final PredefinedVariable TRANSPORT_ID;
        
        public final Entries HEADERS;    // all headers
        
        public final Entry HEADER;          // allows access to individual headers by name
        
        public final Entries QUERYPARAMS; // all query params
        
        public final Entry QUERYPARAM;	// allows access to individual query params by name
        
        public final Entries FORMPARAMS; // all form params
        
        public final Entry FORMPARAM;	// allows access to individual form params by name
        
        /**
         * The message node is a READ_WRITE MESSAGE, and every child below is given the same
         * visibility the message received.
         */
        protected AbstractMessage(PredefinedVariable parent, String identifier, Visibility visibility) {
            super(parent, identifier, Datatype.MESSAGE, visibility, Access.READ_WRITE);
            this.VERSION = new PredefinedVariable(this, "version", Datatype.STRING, visibility, Access.READ_WRITE);
            this.CONTENT = new PredefinedVariable(this, "content", Datatype.STRING, visibility, Access.READ_WRITE);
            this.FORMSTRING = new PredefinedVariable(this, "formstring", Datatype.STRING, visibility, Access.READ_WRITE);
            // transportid is the only direct leaf of a message that is READ_ONLY; version, content
            // and formstring can be written.
            this.TRANSPORT_ID = new PredefinedVariable(this, "transportid", Datatype.STRING, visibility, Access.READ_ONLY);
            // Headers, query params and form params each form a pair: an Entries node for the
            // whole collection and an Entry node for a single element.
            this.HEADERS = new Entries(this, "headers", visibility);
            this.HEADER = new Entry(this, "header", visibility);
            this.QUERYPARAMS = new Entries(this, "queryparams", visibility);
            this.QUERYPARAM = new Entry(this, "queryparam", visibility);
            this.FORMPARAMS = new Entries(this, "formparams", visibility);
            this.FORMPARAM = new Entry(this, "formparam", visibility);
        }        
    }

    /** this entity denotes a singular element by its name and defines its 
      * subnodes, ie. values.
      */
    static class Entry extends PredefinedVariable {
        
        public final NamedEntry NAME;
        
        /**
         * An Entry is a READ_WRITE OBJECT whose single child carries the placeholder identifier
         * {name}, below which the element's values sit.
         */
        public Entry(PredefinedVariable parent, String identifier, Visibility visibility) {
            super(parent, identifier, Datatype.OBJECT, visibility, Access.READ_WRITE);
            this.NAME = new NamedEntry(this, visibility);
        }        
    }
    
    static class NamedEntry extends PredefinedVariable {
        
        public final Values VALUES;
        
        public NamedEntry(PredefinedVariable parent, Visibility visibility) {
            // The braces are part of the literal identifier and nothing is substituted here; the
            // node is a writable STRING and owns the Values node.
            super(parent, "{name}", Datatype.STRING, visibility, Access.READ_WRITE);
            this.VALUES = new Values(this, visibility);
        }
    }
    
    /** this entity represents the collection of a singular entity's values
      * and provides access to the value count and the value collection itself.
      */
    static class Values extends PredefinedVariable {

        public final PredefinedVariable COUNT;
        
        public final PredefinedVariable INDEX;
        
        public final PredefinedVariable STRING;
        
        public Values(PredefinedVariable parent, Visibility visibility) {
            // values and its three children are READ_ONLY, so an element's values can be read
            // through these nodes but only the NamedEntry above is writable.
            super(parent, "values", Datatype.COLLECTION, visibility, Access.READ_ONLY);
            this.COUNT = new PredefinedVariable(this, "count", Datatype.INTEGER, visibility, Access.READ_ONLY);
            // {index} is again a literal placeholder identifier, typed INTEGER like count.
            this.INDEX = new PredefinedVariable(this, "{index}", Datatype.INTEGER, visibility, Access.READ_ONLY);
            this.STRING = new PredefinedVariable(this, "string", Datatype.STRING, visibility, Access.READ_ONLY);
        }
        
    }
    
    /** this entity reflects the possible names of a collection's entities and
      * the number of entities maintained in the collection.
      */
    static class Entries extends PredefinedVariable {
        
        public final PredefinedVariable COUNT;
        
        public final PredefinedVariable NAMES;
        
        public Entries(PredefinedVariable parent, String identifier, Visibility visibility) {
            // The collection node, its count and its names are all READ_ONLY; names is a
            // COLLECTION.
            super(parent, identifier, Datatype.OBJECT, visibility, Access.READ_ONLY);
            this.COUNT = new PredefinedVariable(this, "count", Datatype.INTEGER, visibility, Access.READ_ONLY);
            this.NAMES = new PredefinedVariable(this, "names", Datatype.COLLECTION, visibility, Access.READ_ONLY);
        }
        
    }
    
    /**
     * Unlike TargetVariable this does not extend ConnectionVariable, so the proxy has no host,
     * certificate or metrics children; every field is PROXY_REQUEST and READ_ONLY.
     */
    static class ProxyVariable extends PredefinedVariable {
        
        public final PredefinedVariable NAME = new PredefinedVariable(this, "name", Datatype.STRING, Visibility.PROXY_REQUEST, Access.READ_ONLY);
        
        public final PredefinedVariable BASEPATH = new PredefinedVariable(this, "basepath", Datatype.STRING, Visibility.PROXY_REQUEST, Access.READ_ONLY);
        
        public final PredefinedVariable PATHSUFFIX = new PredefinedVariable(this, "pathsuffix", Datatype.STRING, Visibility.PROXY_REQUEST, Access.READ_ONLY);
        
        public final PredefinedVariable URL = new PredefinedVariable(this, "url", Datatype.STRING, Visibility.PROXY_REQUEST, Access.READ_ONLY);
        
        public final PredefinedVariable CLIENT_IP = new PredefinedVariable(this, "client.ip", Datatype.STRING, Visibility.PROXY_REQUEST, Access.READ_ONLY);
        
        /**
         * proxy.request and proxy.response are plain MESSAGE-typed leaves rather than
         * AbstractMessage instances, so they carry no headers, content or params; target.request
         * and target.response below are built the same way.
         */
        public final PredefinedVariable REQUEST = new PredefinedVariable(this, "request", Datatype.MESSAGE, Visibility.PROXY_REQUEST, Access.READ_ONLY);
        
        public final PredefinedVariable RESPONSE = new PredefinedVariable(this, "response", Datatype.MESSAGE, Visibility.PROXY_REQUEST, Access.READ_ONLY);

        protected ProxyVariable(PredefinedVariable parent) {
            super(parent, "proxy", Datatype.OBJECT, Visibility.PROXY_REQUEST, Access.READ_ONLY);
        }
                
        
    }
    
    /* -----------------------------------------------------------------------------------
     * concrete specializations of abstract elements follow.
     * -----------------------------------------------------------------------------------
     */            
    
    static class TargetVariable extends ConnectionVariable
    {
        /**
         * These initializers run after ConnectionVariable's constructor has built the inherited
         * connection children.
         */
        public final PredefinedVariable NAME = new PredefinedVariable(this, "name", Datatype.STRING, Visibility.TARGET_REQUEST, Access.READ_ONLY);

        public final PredefinedVariable BASEPATH = new PredefinedVariable(this, "basepath", Datatype.STRING, Visibility.TARGET_REQUEST, Access.READ_ONLY);

        public final PredefinedVariable BASEPATH_WITH_QUERY = new PredefinedVariable(this, "basepath.with.query", Datatype.STRING, Visibility.TARGET_REQUEST, Access.READ_ONLY);

        /**
         * url, expectedcn, copy.pathsuffix and copy.queryparams are READ_WRITE, unlike the
         * read-only name and basepath fields.
         */
        public final PredefinedVariable URL = new PredefinedVariable(this, "url", Datatype.STRING, Visibility.TARGET_REQUEST, Access.READ_WRITE);

        public final PredefinedVariable EXPECTED_CN = new PredefinedVariable(this, "expectedcn", Datatype.STRING, Visibility.TARGET_REQUEST, Access.READ_WRITE);

        public final PredefinedVariable COPY_PATHSUFFIX = new PredefinedVariable(this, "copy.pathsuffix", Datatype.BOOLEAN, Visibility.TARGET_REQUEST, Access.READ_WRITE);

        public final PredefinedVariable COPY_QUERYPARAMS = new PredefinedVariable(this, "copy.queryparams", Datatype.BOOLEAN, Visibility.TARGET_REQUEST, Access.READ_WRITE);

        public final PredefinedVariable REQUEST = new PredefinedVariable(this, "request", Datatype.MESSAGE, Visibility.TARGET_REQUEST, Access.READ_ONLY);

        /**
         * response is the only field declared here with TARGET_RESPONSE; the rest use
         * TARGET_REQUEST.
         */
        public final PredefinedVariable RESPONSE = new PredefinedVariable(this, "response", Datatype.MESSAGE, Visibility.TARGET_RESPONSE, Access.READ_ONLY);
        
        /**
         * Passes TARGET_REQUEST for the node and TARGET_RESPONSE for every inherited child (ssl,
         * host, certificate fields, received, sent), whereas CLIENT passes PROXY_REQUEST for both.
         */
        protected TargetVariable(PredefinedVariable parent) {
            super(parent, "target", Visibility.TARGET_REQUEST, Visibility.TARGET_RESPONSE);
        }
    }
    
    /**
     * Groups a connection's addressing, certificate subject attributes and traffic metrics, every
     * one READ_ONLY.
     */
    static class ConnectionVariable extends PredefinedVariable
    {
        public final PredefinedVariable SSL_ENABLED;
        public final PredefinedVariable SCHEME;
        public final PredefinedVariable HOST;
        public final PredefinedVariable IP;
        public final PredefinedVariable PORT;
        public final PredefinedVariable SERVER_IP;
        public final PredefinedVariable SERVER_PORT;
        // SSL Attributes
        public final PredefinedVariable CN;
        public final PredefinedVariable ORGANIZATION_UNIT;
        public final PredefinedVariable ORGANIZATION;
        public final PredefinedVariable LOCALITY;
        public final PredefinedVariable STATE;
        public final PredefinedVariable COUNTRY;
        public final PredefinedVariable EMAIL_ADDRESS;
        // Metrics
        public final MessageMetricsVariable RECEIVED;
        public final MessageMetricsVariable SENT;

        // the node itself uses parentVisibility, all of its children use visibility
        protected ConnectionVariable(PredefinedVariable parent, String identifier, Visibility parentVisibility, Visibility visibility)
        {
            // Children are READ_ONLY whatever the caller passes; only their visibility is
            // configurable.
            super(parent, identifier, Datatype.OBJECT, parentVisibility, Access.READ_ONLY);
            // The fields are final and assigned only here, so subclasses cannot replace them, only
            // add fields of their own.
            SSL_ENABLED       = new PredefinedVariable(this, "ssl.enabled", Datatype.BOOLEAN, visibility, Access.READ_ONLY);
            SCHEME            = new PredefinedVariable(this, "scheme", Datatype.STRING, visibility, Access.READ_ONLY);
            HOST              = new PredefinedVariable(this, "host", Datatype.STRING, visibility, Access.READ_ONLY);
            IP                = new PredefinedVariable(this, "ip", Datatype.STRING, visibility, Access.READ_ONLY);
            PORT              = new PredefinedVariable(this, "port", Datatype.INTEGER, visibility, Access.READ_ONLY);
            SERVER_IP         = new PredefinedVariable(this, "server.ip", Datatype.STRING, visibility, Access.READ_ONLY);
            SERVER_PORT       = new PredefinedVariable(this, "server.port", Datatype.INTEGER, visibility, Access.READ_ONLY);

            CN                = new PredefinedVariable(this, "cn", Datatype.STRING, visibility, Access.READ_ONLY);
            ORGANIZATION_UNIT = new PredefinedVariable(this, "organization.unit", Datatype.STRING, visibility, Access.READ_ONLY);
            ORGANIZATION      = new PredefinedVariable(this, "organization", Datatype.STRING, visibility, Access.READ_ONLY);
            LOCALITY          = new PredefinedVariable(this, "locality", Datatype.STRING, visibility, Access.READ_ONLY);
            STATE             = new PredefinedVariable(this, "state", Datatype.STRING, visibility, Access.READ_ONLY);
            COUNTRY           = new PredefinedVariable(this, "country", Datatype.STRING, visibility, Access.READ_ONLY);
            EMAIL_ADDRESS     = new PredefinedVariable(this, "email.address", Datatype.STRING, visibility, Access.READ_ONLY);

            // Each metrics node gets the children visibility and passes it on to all of its
            // leaves.
            RECEIVED          = new MessageMetricsVariable(this, "received", visibility);
            SENT              = new MessageMetricsVariable(this, "sent", visibility);
        }
    }
    
    /**
     * Overall, start and end moments are each exposed twice, as a LONG timestamp and as a DATE
     * time, alongside a LONG content.length.
     */
    static class MessageMetricsVariable extends PredefinedVariable {
        public final PredefinedVariable CONTENT_LENGTH;
        public final PredefinedVariable TIMESTAMP;
        public final PredefinedVariable TIME;
        public final PredefinedVariable START_TIMESTAMP;
        public final PredefinedVariable START_TIME;
        public final PredefinedVariable END_TIMESTAMP;
        public final PredefinedVariable END_TIME;

        protected MessageMetricsVariable(PredefinedVariable parent, String identifier, Visibility visibility)
        {
            super(parent, identifier, Datatype.OBJECT, visibility, Access.READ_ONLY);
            CONTENT_LENGTH = new PredefinedVariable(this, "content.length", Datatype.LONG, visibility, Access.READ_ONLY);
            TIMESTAMP = new PredefinedVariable(this, "timestamp", Datatype.LONG, visibility, Access.READ_ONLY);
            TIME = new PredefinedVariable(this, "time", Datatype.DATE, visibility, Access.READ_ONLY);
            START_TIMESTAMP = new PredefinedVariable(this, "start.timestamp", Datatype.LONG, visibility, Access.READ_ONLY);
            START_TIME = new PredefinedVariable(this, "start.time", Datatype.DATE, visibility, Access.READ_ONLY);
            END_TIMESTAMP = new PredefinedVariable(this, "end.timestamp", Datatype.LONG, visibility, Access.READ_ONLY);
            END_TIME = new PredefinedVariable(this, "end.time", Datatype.DATE, visibility, Access.READ_ONLY);
        }
    }
    
    /**
     * Interface fields are implicitly public static final, so the whole tree is built once, when
     * the interface is initialized, and then shared.
     */
    Flow FLOW = new Flow();
    /**
     * These assignments copy references, so PROXY, TARGET, CLIENT and REQUEST are the very objects
     * held by FLOW.
     */
    ProxyVariable PROXY = FLOW.PROXY;
    TargetVariable TARGET = FLOW.TARGET;
    ConnectionVariable CLIENT = FLOW.CLIENT;
    Request REQUEST = FLOW.REQUEST;
}
