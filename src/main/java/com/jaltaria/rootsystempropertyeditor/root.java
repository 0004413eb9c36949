package com.jaltaria.rootsystempropertyeditor;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that run commands by writing them to the stdin of an su shell. Failures are
 * swallowed: readers return an empty list and the other methods return normally.
 */
public class root {
    //verifies if root previlege exists
    public static boolean verify(){
        boolean result = false;
        try{
            // Returns true whenever su can be started. The process is destroyed straight away.
            Process process = Runtime.getRuntime().exec("su");
            process.destroy();
            result = true;
        }catch(Exception e){
        }
        return result;
    }

    //executes getprop and returns the entire prop
    public static List<String> getprop(){
        List<String> result = new ArrayList<String>();
        try{
            Process process = Runtime.getRuntime().exec("su");
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
            outputStream.writeBytes("getprop\n");
            // Without "exit" the shell keeps waiting for input and waitFor would not return.
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            // Lines are read until the shell exits and closes its output, so it never blocks on a full pipe.
            String line;
            while ((line = inputStream.readLine()) != null)
                result.add(line);
            process.waitFor();
            process.destroy();
        }catch(Exception e){
        }
        return result;
    }

    // executed getprop and return the props matching the grep string
    public static List<String> getprop(String grep){
        List<String> result = new ArrayList<String>();
        try{
            Process process = Runtime.getRuntime().exec("su");
            BufferedReader inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));
            DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
            // The search text is quoted so the shell hands it to grep as one pattern.
            outputStream.writeBytes("getprop | grep "+shellQuote(grep)+"\n");
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            String line;
            while ((line = inputStream.readLine()) != null)
                result.add(line);
            process.waitFor();
            process.destroy();
        }catch(Exception e){
        }
        return result;
    }

    //function to execute commands
    public static void executeCommand(String command){
        try{
            Process process = Runtime.getRuntime().exec("su");
            DataOutputStream outputStream = new DataOutputStream(process.getOutputStream());
            outputStream.writeBytes(command+"\n");
            outputStream.writeBytes("exit\n");
            outputStream.flush();
            // Output is not read; the shell is destroyed only after it has run the command and exited.
            process.waitFor();
            process.destroy();
        }catch(Exception e){
        }
    }

    // wraps a string in single quotes so the shell treats it as one literal argument
    static String shellQuote(String s){
        // Each ' becomes '\'' (close quote, escaped quote, reopen). For example, it's becomes
        // 'it'\''s'.
        return "'" + s.replace("'", "'\\''") + "'";
    }
}
