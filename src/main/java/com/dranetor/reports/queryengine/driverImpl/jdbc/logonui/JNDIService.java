/*
 * Lists the names of DataSource objects reachable through JNDI below a given context.
 * GetDataSources opens an InitialContext and walks the naming tree depth-first into a flat list of
 * (depth, name) nodes. It rebuilds the slash-joined path of each leaf from that list and keeps the
 * paths whose lookup yields a DataSource. The node list, the path list and the detected server
 * type are static and shared between calls, so the whole search runs inside one synchronized
 * block.
 */
package com.dranetor.reports.queryengine.driverImpl.jdbc.logonui;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class JNDIService
{
   private static final Logger logger
           = Logger.getLogger("com.dranetor.reports.queryengine.driverImpl.jdbc.logonui");

   /**
    * Guards the static nodes, dataSourceNames and serverType. Each search holds it from creating
    * the context until the context is closed.
    */
   private static final String lock = "sema";
   private static ServerType serverType = null;
   private static List<Node> nodes = new ArrayList<Node>();
   private static List<String> dataSourceNames = new ArrayList<String>();

   public static List<String> GetDataSources(String initialContextFactory, String providerURL,
                                             String username, String password, String initialContext)
                                             throws NamingException, Exception
   {
      List<String> dataSources = new ArrayList<String>();
      logger.log(Level.DEBUG, "Enter getDataSourceName()");
      logger.log(Level.INFO, "Start Searching");

      synchronized(lock)
      {
         Context context = null;
         try
         {
            context = createContext(initialContextFactory, providerURL, username, password);
         }
         catch (NamingException ne)
         {
            throw ne;
         }
         catch (Exception e)
         {
            throw e;
         }

         try
         {
            // Both lists are cleared together. dataSourceNames is filled only from nodes, so it is
            // empty whenever nodes is.
            if (!nodes.isEmpty())
            {
               nodes.clear();
               dataSourceNames.clear();
            }

            collectNodes(context, initialContext, 0);
            // Build the full path of every leaf node by walking back to its ancestors.
            for (int i=0; i<nodes.size(); i++)
            {
               int deep = nodes.get(i).GetDeep();
               String name = nodes.get(i).GetNodeName();
               // A node is a leaf when it is the last node or the next node is no deeper, because
               // collectNodes records children right after their parent. Example nodes
               // (0,jdbc),(1,pool),(2,ds1),(1,ds2): ds1 is a leaf since the next depth 1 is not
               // above 2. Scanning back, pool at depth 1 gives "pool/ds1", then jdbc at depth 0
               // gives "jdbc/pool/ds1". The last node, ds2, passes over ds1 and pool and yields
               // "jdbc/ds2".
               if (i == nodes.size() - 1)
               {
                  if (deep == 0)
                  {
                     dataSourceNames.add(name);
                     continue;
                  }
                  for (int j=i; j>=0; j--)
                  {
                     // The depth-0 check comes first, so reaching the root ancestor always ends
                     // the path. A depth-0 leaf has already been added unchanged above.
                     if (nodes.get(j).GetDeep() == 0)
                     {
                        String dataSource = nodes.get(j).GetNodeName() + "/" + name;
                        dataSourceNames.add(dataSource);
                        break;
                     }
                     else if (nodes.get(j).GetDeep() == deep-1)
                     {
                        deep--;
                        name = nodes.get(j).GetNodeName() + "/" + name;
                     }
                  }
               }
               else if (nodes.get(i+1).GetDeep() <= nodes.get(i).GetDeep())
               {
                  if (deep == 0)
                  {
                     dataSourceNames.add(name);
                     continue;
                  }
                  for (int j=i; j>=0; j--)
                  {
                     if (nodes.get(j).GetDeep() == 0)
                     {
                        String dataSource = nodes.get(j).GetNodeName() + "/" + name;
                        dataSourceNames.add(dataSource);
                        break;
                     }
                     else if (nodes.get(j).GetDeep() == deep-1)
                     {
                        deep--;
                        name = nodes.get(j).GetNodeName() + "/" + name;
                     }
                  }
               }
            }

            // serverType is WEBSPHERE only when this search's factory contains "websphere".
            if (serverType == ServerType.WEBSPHERE)
            {
               for (int i=0; i<dataSourceNames.size(); i++)
               {
                  String ds = dataSourceNames.get(i);
                  System.out.println((i+1) + " " + dataSourceNames.get(i));
                  try
                  {
                     // Paths are looked up from the starting context with initialContext prefixed.
                     // For example, initialContext "jdbc" and path "pool/ds1" give
                     // "jdbc/pool/ds1".
                     if (context.lookup(initialContext + "/" + ds) instanceof DataSource)
                     {
                        dataSources.add(ds);
                     }
                  }
                  catch (Exception e)
                  {
                     // A failed lookup drops only that name, and the loop goes on to the next one.
                     logger.log(Level.FATAL, e.getMessage());
                  }
               }
            }
            else
            {
               // The context is narrowed to initialContext first, unless it is empty, and the
               // relative paths are then looked up in it. A failure of this narrowing is not
               // caught per name; it ends the search with an exception after closeContext runs.
               if (!initialContext.equals(""))
               {
                  context = (Context) context.lookup(initialContext);
               }
               for (int i=0; i<dataSourceNames.size(); i++)
               {

                  String ds = dataSourceNames.get(i);
                  System.out.println((i+1) + " " + dataSourceNames.get(i));
                  try
                  {
                     if (context.lookup(ds) instanceof DataSource)
                     {
                        dataSources.add(ds);
                     }
                  }
                  catch (Exception e)
                  {
                     logger.log(Level.FATAL, e.getMessage());
                  }
               }
            }
         }
         catch (Exception e)
         {
            throw e;
         }
         finally
         {
            closeContext(context);
         }
         logger.log(Level.DEBUG, "Leave getDataSourceName()");
      }
      return dataSources;
   }

   /**
    * Hashtable rejects null values, so all four strings must be non-null or put throws
    * NullPointerException.
    */
   private static Context createContext(String initialContextFactory, String providerURL,
                                       String username, String password) throws Exception
   {
      Hashtable<String, String> environment = new Hashtable<String, String>();
      Context context = null;

      // Detection is a case-sensitive substring match on the factory class name, made anew for
      // each search.
      serverType = null;
      if (initialContextFactory.indexOf("websphere") != -1)
      {
          serverType = ServerType.WEBSPHERE;
      }
      environment.put(Context.INITIAL_CONTEXT_FACTORY, initialContextFactory);
      environment.put(Context.PROVIDER_URL, providerURL);
      environment.put(Context.SECURITY_PRINCIPAL, username);
      environment.put(Context.SECURITY_CREDENTIALS, password);


      try
      {
         context = new InitialContext(environment);
      }
      catch (NamingException ne)
      {
         throw ne;
      }
      catch (Exception e)
      {
         throw e;
      }

      return context;
   }

   // Recursively records every name bound below subContext together with its depth.
   private static void collectNodes(Context ctx, String subContext, int deep)
   {
      String lookupName = "";
      try
      {
            // Each bound name is recorded at the current depth before recursing into it, which
            // gives depth-first order with children right after their parent. A lookup result that
            // is not a Context throws ClassCastException and stays a leaf. Any other lookup error
            // also just skips the recursion.
            NamingEnumeration en = ctx.list(subContext);
            while (en.hasMoreElements())
            {
               lookupName = toNodeName(en.next().toString());
               nodes.add(new Node(deep, lookupName));

               // The child is looked up by its path relative to ctx. The recursion then lists the
               // child context itself, using an empty name, one level deeper.
               lookupName = subContext + "/" + lookupName;
               try
               {
                  collectNodes((Context)ctx.lookup(lookupName), "", deep+1);
               }
               catch (ClassCastException cce)
               {
                  continue;
               }
               catch (Exception e)
               {
                  continue;
               }
            }
       }
       catch (NamingException ne)
       {
         // A failure to list a context is logged and ends only that branch; the nodes gathered so
         // far are kept.
         logger.log(Level.FATAL, ne.getMessage());
       }
   }

   private static String toNodeName(String message)
   {
      // Keeps the text before the last colon, e.g. "ds1: javax.sql.DataSource" gives "ds1".
      return message.substring(0, message.lastIndexOf(":"));
   }

   private static void closeContext(Context context)
   {
      try
      {
         if (context != null)
            context.close();
      }
      catch (NamingException ne)
      {
         logger.log(Level.FATAL, ne.getMessage());
      }
   }

   /**
    * GetDataSources compares only against WEBSPHERE. Any other value, null included, takes the
    * path that narrows the context first.
    */
   private enum ServerType
   {
      WEBLOGIC,
      WEBSPHERE
   }

   /**
    * One naming entry in traversal order. It holds the depth below the starting context (0 for
    * direct children) and the bare name.
    */
   private static class Node
   {
      int deep;
      String name;

      public Node(int deep, String name)
      {
         this.deep = deep;
         this.name = name;
      }

      public int GetDeep()
      {
         return deep;
      }

      public String GetNodeName()
      {
         return name;
      }
   }

}
