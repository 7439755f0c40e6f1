/*
 * Reads a POP3 inbox through JavaMail: Connect opens the store and the inbox read-write, records
 * the message count and, unless the inbox is empty, fills a Messages list via DownloadMessages.
 * The other methods depend on that open folder and shared list, and several replace the list with
 * one holding only what they fetched. Deleting only sets a flag on messages; Disconnect closes the
 * folder with expunge and then clears every connection field.
 */
package jasp.jmail;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.Properties;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

import unnamed.VbUtils;

public class POP3
{
	// mail specific
	private Store store = null;
	private Folder inbox = null;
	private Session session = null;
	private boolean downloaded = false;
	private int messageCount = 0;
	/**
	 * Set by setLogging and read in Connect, so logging must be enabled before connecting to reach
	 * the session.
	 */
	private boolean debug = false;
	private Messages messages;
	private int totalSize;
	
	private int timeout = 0;
	
	private PrintStream logStream = null;
	private PrintStream debugLog = null;
	
	public void Connect(String sName, String sPassword, String sServer, int nPort) throws Exception
	{
	try{
		// setup
		session = Session.getInstance(new Properties(), null);
		store = session.getStore("pop3");
		
		if(debug)
		session.setDebug(debug);
		
		// With no credentials the store connects using defaults from the session, whose properties
		// here are empty.
		if (sName == null || sPassword == null) // connect to default server
			store.connect();
		else // in other cases connect to the specified server
			store.connect(sServer, nPort, sName, sPassword);

		inbox = store.getFolder("inbox");
		if(inbox == null){
			return;
		}
		
		if (debug)
			configureDebug(session);
		
		inbox.open(Folder.READ_WRITE);
		
		messageCount = inbox.getMessageCount();
		// An empty inbox is closed at once and the fields nulled, so DownloadMessages is not
		// reached and the message list is left as it was.
		if (messageCount == 0)
		{
			inbox.close(false);
			
			store.close();
			
			inbox = null;
			store = null;
			
			return;
		}
			
		//Default download the messages
		DownloadMessages();
		
	}catch(Exception e)
	{
		// Disconnect releases whatever was opened before the failure, then the original exception
		// is rethrown.
		Disconnect();
		throw e;
	}

	}
	
	public void Connect(String sName, String sPassword, String sServer) throws Exception
	{
		Connect(sName, sPassword, sServer, 110);
	}
	
	public void DeleteMessages() throws Exception
	{
		// message numbers on the server are 1 based
		for(int i = 1; i <= messageCount; i++)
		{
			DeleteSingleMessage(i);
		}
	}
	
	//////////////////////////////////////////////////////////
	// marks the message as deleted at the server
	/////////////////////////////////////////////////////////
	public void DeleteSingleMessage(int index) throws Exception
	{
		// Indexes above messageCount or below zero return without effect; otherwise index is used
		// directly as the folder's 1-based message number.
		if(index > messageCount || index < 0)
			return;
		
		if(inbox == null)
			return;
		
		try{
			
		inbox.getMessage(index).setFlag(Flags.Flag.DELETED, true);
		
		}catch(Exception e)
		{
			throw e;
		}
	}
	
	public void Disconnect()
	{
		//we dont want exceptions here. just whipe everything out
		try{
			
			// disable debug
			if (debug)
			{
				if(session != null)
					session.setDebug(false);
				if(debugLog != null)
					debugLog.close();
			}
			
		if(messages != null)
		{	
			messages.Clear();
			messages = null;	
		}
		
		// The nested finally blocks still attempt the store close when closing the folder throws,
		// and null both fields in every case.
		try{
		// Closing with true expunges, so messages flagged by DeleteSingleMessage or DeleteMessages
		// are removed from the server here.
		if(inbox != null)
			inbox.close(true);
		}finally{
		try{
		if(store != null)
			store.close();
		}finally{
		inbox = null;
		store = null;
		}
		}
		
		}catch(Exception e)	{
			
		}
	}
	
	public void DownloadHeaders() throws Exception
	{
		if(inbox == null)
			return;
		
		if(messages == null)
			DownloadMessages();
		
		Message nextMessage = null;		
		for(int i = 0; i < messages.getCount(); i++)
		{
			nextMessage = messages.getItem(i);
			nextMessage.parseHeaders();
		}
		
	}
	
	public void DownloadMessages() throws Exception
	{
		messages = new Messages();
		// Cleared first so that an exception part way through leaves downloaded false and lets
		// getSize retry.
		downloaded = false;
		totalSize = 0;

		javax.mail.Message[] mails = inbox.getMessages(); // fetch all
		
		Message nextMessage = null;
		for (int i = 0; i < messageCount; i++)
		{
			nextMessage = new Message(mails[i]);
			// totalSize ends as the sum of the server-reported sizes, e.g. messages of 1200 and
			// 800 bytes give 2000.
			totalSize += mails[i].getSize();
			messages.addMessage(nextMessage);
		}
		downloaded = true;
		
		
	}
	
	public void DownloadSingleHeader(int index) throws Exception
	{
		Message msg = null;
		// The cached list is used only after a full download; because this method shrinks the list
		// to one entry, with 5 messages the first call reads item index and later calls fetch
		// index + 1 from the server.
		if (!downloaded || messages.getCount() != messageCount)
		{
			// index is 0 based, the underlying java messages are 1 based
			msg = new Message(inbox.getMessage(index + 1)); // fetch the message
		}
		else
			msg= messages.getItem(index); // use the message list
	
		if(messages == null)
			messages = new Messages();
		
		messages.Clear();
		messages.addMessage(msg);

		msg.parseHeaders();
	}
	
	public void DownloadUnreadMessages() throws Exception
	{
		messages = new Messages();
		
		if(inbox == null)
			return;
		
		javax.mail.Message[] mails = inbox.getMessages();
		
		Flags flags;
		
		boolean seen = false;
        
        Flags.Flag [] sysFlags;
        
		// Messages whose flags are null are skipped; any other message lacking the SEEN system
		// flag is added, so the list holds only unread messages.
		for (int i = 0; i < messageCount; i++)
		{
			seen = false;
			flags = mails[i].getFlags();
			
			if(flags == null)
				continue;
								
            sysFlags = flags.getSystemFlags(); 
            for(int f = 0; f < sysFlags.length; f++)
            if (sysFlags[f] == Flags.Flag.SEEN)
            {
                seen = true;
                break;
            }
			
			if (!seen)
				messages.addMessage(new Message(mails[i]));
		}
	}
	
	/**
	 * Returns the 0-based index of the first message, in folder order, without the SEEN flag; 0
	 * when the server reports no unread messages or the loop finds none, and -1 on any exception,
	 * including a null inbox.
	 */
	public int GetLastUnreadMessage()
	{
		try
		{
			if(inbox.getUnreadMessageCount() == 0)
				return 0;
			
			javax.mail.Message[] mails = inbox.getMessages();
			
			Flags flags;
			
			boolean seen = false;
	        
	        Flags.Flag [] sysFlags;
	        
			for (int i = 0; i < messageCount; i++)
			{
				seen = false;
				flags = mails[i].getFlags();
				
				if(flags == null)
					continue;
									
	            sysFlags = flags.getSystemFlags();
	            
	            if(sysFlags.length == 0) // messages without system flags count as seen
	            	seen = true;
	            
	            for(int f = 0; f < sysFlags.length; f++)
	            if (sysFlags[f] == Flags.Flag.SEEN)
	            {
	                seen = true;
	                break;
	            }
				
				if (!seen)
					return i;
			}	
			
		}catch (Exception e)
		{
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * Returns the Message-ID of a message in the inbox
	 * @param index - index of message item
	 * @return message id string
	 * @throws Exception
	 */
	public String GetMessageUID(int index) throws Exception
	{
		try
		{
			javax.mail.Message currentMessage = inbox.getMessage(index+1); // indexes from zero
			if(currentMessage == null)
				return null;
				
			return ((MimeMessage) currentMessage).getMessageID();
			
		}catch (Exception e)
		{
			// Any failure, including a message that is not a MimeMessage, prints the stack trace
			// and yields an empty string, whereas a null message yields null.
			e.printStackTrace();
			return "";
		}
	}
	
	public int getCount()
	{
		// Returns the list size when there is a list, without changing messageCount.
		if(messages != null)
			return messages.getCount();
		
		return messageCount;
	}
	
	public String Log()
	{
		try
		{
			File file = new File(VbUtils.getAppPath() + File.separator + "logs" + File.separator + "jmail.pop3.log");
			
			if(!file.exists())
				return "";
			
			FileInputStream fis = new FileInputStream(VbUtils.getAppPath() + File.separator + "logs" + File.separator + "jmail.pop3.log");
			
			byte [] buffer = new byte[fis.available()];
			
			fis.read(buffer);
			
			fis.close();
			
			return new String(buffer);
			
		}catch(Exception e)
		{
			return "";
		}
	}
	
	public void setLogging(boolean enable)
	{
		debug = enable;
	}
	
	public Messages getMessages()
	{
		return messages;
	}
	
	public int getSize()
	{
		// The first call triggers a full download and swallows its errors, so a failed download
		// can leave 0 or a partial sum.
		if(!downloaded)
		{
			try
			{
				DownloadMessages();
			}catch (Exception e) {}
		}
		
		return totalSize;
	}
	
	public Message DownloadSingleMessage(int a_message) throws Exception
	{
		// Unlike DownloadSingleHeader, a_message goes straight to the folder as a 1-based number,
		// and the previous list is discarded.
		messages = new Messages();
		
		Message msg = new Message(inbox.getMessage(a_message));
		
		messages.addMessage(msg);	
		
		return msg;
	}
	
	public void setTimeout(int a_milliseconds)
	{
		timeout = a_milliseconds;
	}
	
	// debug output is not configured
	private void configureDebug(Session session)
	{ 
	}
}
