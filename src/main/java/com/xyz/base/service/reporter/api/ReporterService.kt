package com.xyz.base.service.reporter.api

interface ReporterService
