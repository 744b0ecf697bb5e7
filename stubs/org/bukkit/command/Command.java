// Stand-in for Paper.
package org.bukkit.command;

public abstract class Command {
}
