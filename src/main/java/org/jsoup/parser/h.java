package org.jsoup.parser;

import org.jsoup.helper.DescendableLinkedList;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

abstract class h {
    protected DescendableLinkedList<Element> f;
    protected Token h_2;
    Tokeniser d;
    CharacterReader c_3;
    protected Document e_3;

    protected String g_3;

    protected ParseErrorList i;

    // Parses the input into a new document.
    Document a(String input, String baseUri, ParseErrorList settings) {
        // Setup must come first: w() reads from the tokeniser and stack created there.
        b(input, baseUri, settings);
        w();
        return e_3;
    }

    // Handles a single token.
    protected abstract boolean a(Token token);

    // Sets up the document, reader, tokeniser and element stack.
    protected void b(String input, String baseUri, ParseErrorList settings) {
        // Null input or base URI fails here, before any parser state is replaced.
        Validate.notNull(input, "String input must not be null");
        Validate.notNull(baseUri, "BaseURI must not be null");
        
        e_3 = new Document(baseUri);
        c_3 = new CharacterReader(input);
        this.i = settings;
        d = new Tokeniser(c_3, settings); 
        f = new DescendableLinkedList<Element>();
        this.g_3 = baseUri;
    }

    // Reads and handles tokens until the end of the input.
    protected void w() {
        while (true) {
            Token token = d.read();
            // The EOF token is handled before the loop stops, so a(token) sees it too.
            a(token);
            

            if (token.type == Token.TokenType.EOF)
                break;
        }
    }

    // Returns the element on top of the stack.
    protected Element x() {
        // Throws on an empty stack rather than returning null.
        return f.getLast();
    }
    
    
}
