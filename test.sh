#!/usr/bin/env bash
# Builds the MIDlet and the stand-ins and runs every test (Headless MicroEmulator, no display needed).
set -e
cd "$(dirname "$0")"
command -v mvn >/dev/null || { apt-get update -qq && apt-get install -y -qq maven; }
mvn -B test
