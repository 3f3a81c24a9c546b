/*
 * Ordered severity levels for Logger, each with a numeric rank that Logger compares against its
 * threshold and a printable name.
 */
package com.valritia.util;

public enum LogLevel
{
    
    DEBUG(0), INFO(1), WARN(2), ERROR(3), FATAL(4);
    private final int level;
    
    LogLevel(int level) {
        this.level = level;
    }
    
    public int getLevel() {
        return this.level;
    }
    
    public String getLevelName(){
        String name = "";
        // Maps each fixed rank 0 to 4 back to its constant's spelling.
        switch (this.level) {
        case 0:
            name ="DEBUG";
            break;
        case 1:
            name ="INFO";
            break;
        case 2:
            name ="WARN";
            break;
        case 3:
            name ="ERROR";
            break;
        case 4:
            name ="FATAL";
            break;
        default:
            break;
        }
        return name;
    }
    
    
}
