/*
 * Agent type with no members beyond those of AgentGen.
 */
package sk.weldafen.microjob.entity;

public class Agent extends AgentGen {
}
