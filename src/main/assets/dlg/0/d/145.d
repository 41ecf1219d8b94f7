Window id=145 x=40 y=10 w=720 h=460 {
  TabDialog id=1 x=4 y=4 w=712 h=420 spans=70,70,70,70,70,70,70,70,70 {
    Window id=1 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=352,352 {
        Window id=1 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          TextDlgItem id=6 x=300 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=81 x=374 y=4 w=70 h=22
          ActionHandler3 id=115 x=448 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=2 x=78 y=4 w=70 h=22
              TextDlgItem id=4 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=300 y=4 w=70 h=22 color=#FFFFFF
              BitmapItem id=7 x=374 y=4 w=70 h=22
              TextDlgItem id=71 x=448 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=8 x=522 y=4 w=70 h=22 color=#FFD700
              LinkDlgItem id=13 x=596 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=25 x=226 y=4 w=70 h=22
          BitmapItem id=26 x=300 y=4 w=70 h=22
          ActionHandler3 id=115 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=2 x=78 y=4 w=70 h=22
              TextDlgItem id=4 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=300 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=13 x=374 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
      }
    }
    Window id=2 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=352,352 {
        Window id=1 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=82 x=300 y=4 w=70 h=22
          ActionHandler3 id=115 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=2 x=78 y=4 w=70 h=22
              TextDlgItem id=4 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=300 y=4 w=70 h=22 color=#FFFFFF
              BitmapItem id=7 x=374 y=4 w=70 h=22
              TextDlgItem id=71 x=448 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=8 x=522 y=4 w=70 h=22 color=#FFD700
              LinkDlgItem id=13 x=596 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=25 x=226 y=4 w=70 h=22
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=2 x=78 y=4 w=70 h=22
              TextDlgItem id=4 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=9 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=300 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=13 x=448 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
      }
    }
    Window id=3 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=352,352 {
        Window id=1 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=83 x=300 y=4 w=70 h=22
          ActionHandler3 id=115 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=2 x=78 y=4 w=70 h=22
              TextDlgItem id=4 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=300 y=4 w=70 h=22 color=#FFFFFF
              BitmapItem id=7 x=374 y=4 w=70 h=22
              TextDlgItem id=71 x=448 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=8 x=522 y=4 w=70 h=22 color=#FFD700
              LinkDlgItem id=13 x=596 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=25 x=226 y=4 w=70 h=22
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=2 x=78 y=4 w=70 h=22
              TextDlgItem id=4 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=9 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=300 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=13 x=448 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
      }
    }
    Window id=4 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=352,352 {
        Window id=1 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=25 x=226 y=4 w=70 h=22
          TextDlgItem id=6 x=300 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=84 x=374 y=4 w=70 h=22
          ActionHandler3 id=115 x=448 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=2 x=78 y=4 w=70 h=22
              TextDlgItem id=4 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=300 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=13 x=374 y=4 w=70 h=22 color=#FFD700
              BitmapItem id=7 x=448 y=4 w=70 h=22
              TextDlgItem id=71 x=522 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=8 x=596 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          BitmapItem id=25 x=226 y=4 w=70 h=22
          BitmapItem id=26 x=300 y=4 w=70 h=22
          ActionHandler3 id=115 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=2 x=78 y=4 w=70 h=22
              TextDlgItem id=4 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=300 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=13 x=374 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
      }
    }
    Window id=5 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=78,78,78,78,78,78,78,78,78 {
        Window id=1 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=12 x=78 y=4 w=70 h=22
              TextDlgItem id=3 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=4 x=226 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=15 x=300 y=4 w=70 h=22 color=#FFD700
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
            }
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          BitmapItem id=26 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=3 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          BitmapItem id=26 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=4 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          BitmapItem id=26 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=5 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          BitmapItem id=26 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=6 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          BitmapItem id=26 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=7 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          BitmapItem id=26 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=8 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          BitmapItem id=26 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=9 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          BitmapItem id=26 x=374 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
      }
    }
    Window id=6 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=352,352 {
        Window id=1 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=12 x=78 y=4 w=70 h=22
              TextDlgItem id=3 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=4 x=226 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=15 x=300 y=4 w=70 h=22 color=#FFD700
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
            }
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          BitmapItem id=25 x=4 y=4 w=70 h=22
          BitmapItem id=20 x=78 y=4 w=70 h=22
          BitmapItem id=21 x=152 y=4 w=70 h=22
          TextDlgItem id=22 x=226 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=300 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=12 x=78 y=4 w=70 h=22
              TextDlgItem id=3 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=4 x=226 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=15 x=300 y=4 w=70 h=22 color=#FFD700
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
            }
          }
        }
      }
    }
    Window id=7 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=140,140,140,140,140 {
        Window id=1 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=226 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              ActionHandler3 id=12 x=78 y=4 w=70 h=22
              TextDlgItem id=3 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=4 x=226 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=15 x=300 y=4 w=70 h=22 color=#FFD700
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
            }
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=226 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=3 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=226 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=4 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=226 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
        Window id=5 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=226 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330
        }
      }
    }
    Window id=8 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=100,100,100,100,100,100,100 {
        Window id=1 x=0 y=24 w=704 h=364 {
          ActionHandler3 id=115 x=4 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=112 {
            ActionHandler3 id=1 x=4 y=4 w=70 h=22
            ActionHandler3 id=2 x=78 y=4 w=70 h=22
            ActionHandler3 id=3 x=152 y=4 w=70 h=22
            ActionHandler3 id=4 x=226 y=4 w=70 h=22
            ActionHandler3 id=5 x=300 y=4 w=70 h=22
            ActionHandler3 id=6 x=374 y=4 w=70 h=22
            ActionHandler3 id=7 x=448 y=4 w=70 h=22
            ActionHandler3 id=8 x=522 y=4 w=70 h=22
            ActionHandler3 id=9 x=596 y=4 w=70 h=22
            ActionHandler3 id=10 x=4 y=30 w=70 h=22
            ActionHandler3 id=11 x=78 y=30 w=70 h=22
            ActionHandler3 id=12 x=152 y=30 w=70 h=22
            ActionHandler3 id=13 x=226 y=30 w=70 h=22
            ActionHandler3 id=14 x=300 y=30 w=70 h=22
            ActionHandler3 id=15 x=374 y=30 w=70 h=22
            TextDlgItem id=20 x=448 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=21 x=522 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=22 x=596 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=23 x=4 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=24 x=78 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=25 x=152 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=26 x=226 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=27 x=300 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=28 x=374 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=29 x=448 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=30 x=522 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=31 x=596 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=32 x=4 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=33 x=78 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=34 x=152 y=82 w=70 h=22 color=#FFFFFF
            BitmapItem id=19 x=226 y=82 w=70 h=22
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          ActionHandler3 id=115 x=4 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=112 {
            ActionHandler3 id=1 x=4 y=4 w=70 h=22
            ActionHandler3 id=2 x=78 y=4 w=70 h=22
            ActionHandler3 id=3 x=152 y=4 w=70 h=22
            ActionHandler3 id=4 x=226 y=4 w=70 h=22
            ActionHandler3 id=5 x=300 y=4 w=70 h=22
            ActionHandler3 id=6 x=374 y=4 w=70 h=22
            ActionHandler3 id=7 x=448 y=4 w=70 h=22
            ActionHandler3 id=8 x=522 y=4 w=70 h=22
            ActionHandler3 id=9 x=596 y=4 w=70 h=22
            ActionHandler3 id=10 x=4 y=30 w=70 h=22
            ActionHandler3 id=11 x=78 y=30 w=70 h=22
            ActionHandler3 id=12 x=152 y=30 w=70 h=22
            ActionHandler3 id=13 x=226 y=30 w=70 h=22
            ActionHandler3 id=14 x=300 y=30 w=70 h=22
            ActionHandler3 id=15 x=374 y=30 w=70 h=22
            TextDlgItem id=20 x=448 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=21 x=522 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=22 x=596 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=23 x=4 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=24 x=78 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=25 x=152 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=26 x=226 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=27 x=300 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=28 x=374 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=29 x=448 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=30 x=522 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=31 x=596 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=32 x=4 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=33 x=78 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=34 x=152 y=82 w=70 h=22 color=#FFFFFF
            BitmapItem id=19 x=226 y=82 w=70 h=22
          }
        }
        Window id=3 x=0 y=24 w=704 h=364 {
          ActionHandler3 id=115 x=4 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=112 {
            ActionHandler3 id=1 x=4 y=4 w=70 h=22
            ActionHandler3 id=2 x=78 y=4 w=70 h=22
            ActionHandler3 id=3 x=152 y=4 w=70 h=22
            ActionHandler3 id=4 x=226 y=4 w=70 h=22
            ActionHandler3 id=5 x=300 y=4 w=70 h=22
            ActionHandler3 id=6 x=374 y=4 w=70 h=22
            ActionHandler3 id=7 x=448 y=4 w=70 h=22
            ActionHandler3 id=8 x=522 y=4 w=70 h=22
            ActionHandler3 id=9 x=596 y=4 w=70 h=22
            ActionHandler3 id=10 x=4 y=30 w=70 h=22
            ActionHandler3 id=11 x=78 y=30 w=70 h=22
            ActionHandler3 id=12 x=152 y=30 w=70 h=22
            ActionHandler3 id=13 x=226 y=30 w=70 h=22
            ActionHandler3 id=14 x=300 y=30 w=70 h=22
            ActionHandler3 id=15 x=374 y=30 w=70 h=22
            TextDlgItem id=20 x=448 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=21 x=522 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=22 x=596 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=23 x=4 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=24 x=78 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=25 x=152 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=26 x=226 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=27 x=300 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=28 x=374 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=29 x=448 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=30 x=522 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=31 x=596 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=32 x=4 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=33 x=78 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=34 x=152 y=82 w=70 h=22 color=#FFFFFF
            BitmapItem id=19 x=226 y=82 w=70 h=22
          }
        }
        Window id=4 x=0 y=24 w=704 h=364 {
          ActionHandler3 id=115 x=4 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=112 {
            ActionHandler3 id=1 x=4 y=4 w=70 h=22
            ActionHandler3 id=2 x=78 y=4 w=70 h=22
            ActionHandler3 id=3 x=152 y=4 w=70 h=22
            ActionHandler3 id=4 x=226 y=4 w=70 h=22
            ActionHandler3 id=5 x=300 y=4 w=70 h=22
            ActionHandler3 id=6 x=374 y=4 w=70 h=22
            ActionHandler3 id=7 x=448 y=4 w=70 h=22
            ActionHandler3 id=8 x=522 y=4 w=70 h=22
            ActionHandler3 id=9 x=596 y=4 w=70 h=22
            ActionHandler3 id=10 x=4 y=30 w=70 h=22
            ActionHandler3 id=11 x=78 y=30 w=70 h=22
            ActionHandler3 id=12 x=152 y=30 w=70 h=22
            ActionHandler3 id=13 x=226 y=30 w=70 h=22
            ActionHandler3 id=14 x=300 y=30 w=70 h=22
            ActionHandler3 id=15 x=374 y=30 w=70 h=22
            TextDlgItem id=20 x=448 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=21 x=522 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=22 x=596 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=23 x=4 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=24 x=78 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=25 x=152 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=26 x=226 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=27 x=300 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=28 x=374 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=29 x=448 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=30 x=522 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=31 x=596 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=32 x=4 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=33 x=78 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=34 x=152 y=82 w=70 h=22 color=#FFFFFF
            BitmapItem id=19 x=226 y=82 w=70 h=22
          }
        }
        Window id=5 x=0 y=24 w=704 h=364 {
          ActionHandler3 id=115 x=4 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=112 {
            ActionHandler3 id=1 x=4 y=4 w=70 h=22
            ActionHandler3 id=2 x=78 y=4 w=70 h=22
            ActionHandler3 id=3 x=152 y=4 w=70 h=22
            ActionHandler3 id=4 x=226 y=4 w=70 h=22
            ActionHandler3 id=5 x=300 y=4 w=70 h=22
            ActionHandler3 id=6 x=374 y=4 w=70 h=22
            ActionHandler3 id=7 x=448 y=4 w=70 h=22
            ActionHandler3 id=8 x=522 y=4 w=70 h=22
            ActionHandler3 id=9 x=596 y=4 w=70 h=22
            ActionHandler3 id=10 x=4 y=30 w=70 h=22
            ActionHandler3 id=11 x=78 y=30 w=70 h=22
            ActionHandler3 id=12 x=152 y=30 w=70 h=22
            ActionHandler3 id=13 x=226 y=30 w=70 h=22
            ActionHandler3 id=14 x=300 y=30 w=70 h=22
            ActionHandler3 id=15 x=374 y=30 w=70 h=22
            TextDlgItem id=20 x=448 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=21 x=522 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=22 x=596 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=23 x=4 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=24 x=78 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=25 x=152 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=26 x=226 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=27 x=300 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=28 x=374 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=29 x=448 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=30 x=522 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=31 x=596 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=32 x=4 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=33 x=78 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=34 x=152 y=82 w=70 h=22 color=#FFFFFF
            BitmapItem id=19 x=226 y=82 w=70 h=22
          }
        }
        Window id=6 x=0 y=24 w=704 h=364 {
          ActionHandler3 id=115 x=4 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=112 {
            ActionHandler3 id=1 x=4 y=4 w=70 h=22
            ActionHandler3 id=2 x=78 y=4 w=70 h=22
            ActionHandler3 id=3 x=152 y=4 w=70 h=22
            ActionHandler3 id=4 x=226 y=4 w=70 h=22
            ActionHandler3 id=5 x=300 y=4 w=70 h=22
            ActionHandler3 id=6 x=374 y=4 w=70 h=22
            ActionHandler3 id=7 x=448 y=4 w=70 h=22
            ActionHandler3 id=8 x=522 y=4 w=70 h=22
            ActionHandler3 id=9 x=596 y=4 w=70 h=22
            ActionHandler3 id=10 x=4 y=30 w=70 h=22
            ActionHandler3 id=11 x=78 y=30 w=70 h=22
            ActionHandler3 id=12 x=152 y=30 w=70 h=22
            ActionHandler3 id=13 x=226 y=30 w=70 h=22
            ActionHandler3 id=14 x=300 y=30 w=70 h=22
            ActionHandler3 id=15 x=374 y=30 w=70 h=22
            TextDlgItem id=20 x=448 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=21 x=522 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=22 x=596 y=30 w=70 h=22 color=#FFFFFF
            TextDlgItem id=23 x=4 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=24 x=78 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=25 x=152 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=26 x=226 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=27 x=300 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=28 x=374 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=29 x=448 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=30 x=522 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=31 x=596 y=56 w=70 h=22 color=#FFFFFF
            TextDlgItem id=32 x=4 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=33 x=78 y=82 w=70 h=22 color=#FFFFFF
            TextDlgItem id=34 x=152 y=82 w=70 h=22 color=#FFFFFF
            BitmapItem id=19 x=226 y=82 w=70 h=22
          }
        }
        Window id=7 x=0 y=24 w=704 h=364
      }
    }
    Window id=9 x=0 y=24 w=712 h=396 {
      TabDialog id=1 x=4 y=4 w=704 h=388 spans=176,176,176,176 {
        Window id=1 x=0 y=24 w=704 h=364 {
          ActionHandler3 id=115 x=4 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              TextDlgItem id=2 x=78 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=3 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=4 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=300 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=7 x=448 y=4 w=70 h=22 color=#FFFFFF
            }
          }
        }
        Window id=2 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=226 y=4 w=70 h=22
          BitmapItem id=25 x=300 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              TextDlgItem id=2 x=78 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=13 x=152 y=4 w=70 h=22 color=#FFD700
              TextDlgItem id=4 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=300 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=7 x=448 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=8 x=522 y=4 w=70 h=22 color=#FFFFFF
            }
          }
        }
        Window id=3 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=226 y=4 w=70 h=22
          BitmapItem id=25 x=300 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              BitmapItem id=1 x=4 y=4 w=70 h=22
              TextDlgItem id=2 x=78 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=13 x=152 y=4 w=70 h=22 color=#FFD700
              TextDlgItem id=4 x=226 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=5 x=300 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=6 x=374 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=7 x=448 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=8 x=522 y=4 w=70 h=22 color=#FFFFFF
            }
          }
        }
        Window id=4 x=0 y=24 w=704 h=364 {
          BitmapItem id=20 x=4 y=4 w=70 h=22
          BitmapItem id=21 x=78 y=4 w=70 h=22
          TextDlgItem id=22 x=152 y=4 w=70 h=22 color=#FFFFFF
          ActionHandler3 id=115 x=226 y=4 w=70 h=22
          PanelNode id=1 x=4 y=30 w=696 h=330 {
            PanelNode id=2 x=4 y=4 w=688 h=34 {
              TextDlgItem id=1 x=4 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=2 x=78 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=3 x=152 y=4 w=70 h=22 color=#FFFFFF
              TextDlgItem id=4 x=226 y=4 w=70 h=22 color=#FFFFFF
              LinkDlgItem id=13 x=300 y=4 w=70 h=22 color=#FFD700
            }
          }
        }
      }
    }
    TextDlgItem id=101 x=632 y=0 w=70 h=22 color=#FFFFFF fixed=1
  }
  PanelNode id=3 x=4 y=428 w=712 h=30 {
    ActionHandler3 id=1 x=4 y=4 w=70 h=22
    ActionHandler3 id=2 x=78 y=4 w=70 h=22
    ActionHandler3 id=3 x=152 y=4 w=70 h=22
    ActionHandler3 id=4 x=226 y=4 w=70 h=22
  }
  BitmapItem id=100 x=640 y=426 w=76 h=32 text="关闭"
}
