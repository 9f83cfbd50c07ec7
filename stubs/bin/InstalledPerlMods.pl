#!/usr/bin/perl
# Stand-in for the server installation's InstalledPerlMods.pl: prints the installed
# Perl modules, one a line, and nothing else.
use strict;
use warnings;
use ExtUtils::Installed;

my $installed = ExtUtils::Installed->new(skip_cwd => 1);
print "$_\n" foreach $installed->modules();
