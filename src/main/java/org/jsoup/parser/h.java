package org.jsoup.parser;

import org.jsoup.helper.DescendableLinkedList;
import org.jsoup.helper.Validate;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

abstract class h {
    protected DescendableLinkedList<Element> stack;
    protected Token currentToken;
    Tokeniser tokeniser;
    CharacterReader reader;
    protected Document doc;

    protected String baseUri;

    protected ParseErrorList errors;

    // Parses the input into a new document.
    Document parse(String input, String baseUri, ParseErrorList errors) {
        // Setup must come first: runParser() reads from the tokeniser and stack created there.
        initialiseParse(input, baseUri, errors);
        runParser();
        return doc;
    }

    // Handles a single token.
    protected abstract boolean process(Token token);

    // Sets up the document, reader, tokeniser and element stack.
    protected void initialiseParse(String input, String baseUri, ParseErrorList errors) {
        // Null input or base URI fails here, before any parser state is replaced.
        Validate.notNull(input, "String input must not be null");
        Validate.notNull(baseUri, "BaseURI must not be null");
        
        doc = new Document(baseUri);
        reader = new CharacterReader(input);
        this.errors = errors;
        tokeniser = new Tokeniser(reader, errors); 
        stack = new DescendableLinkedList<Element>();
        this.baseUri = baseUri;
    }

    // Reads and handles tokens until the end of the input.
    protected void runParser() {
        while (true) {
            Token token = tokeniser.read();
            // The EOF token is handled before the loop stops, so process(token) sees it too.
            process(token);
            

            if (token.type == Token.TokenType.EOF)
                break;
        }
    }

    // Returns the element on top of the stack.
    protected Element currentElement() {
        // Throws on an empty stack rather than returning null.
        return stack.getLast();
    }
    
    
}
